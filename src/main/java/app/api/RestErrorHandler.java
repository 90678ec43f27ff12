/*
 * Turns a Retrofit failure into a RestException carrying a user-facing message. Network failures
 * get the no-internet string; other failures use the server's error message when the body parses,
 * else the generic string, and the parsed status code is copied onto the exception.
 */
package app.api;

import app.analytics.AppUtils;
import app.res.StringRes;

import android.content.Context;

import com.calvitra.catalog.data.taxon.ULResponse;
import com.calvitra.catalog.exceptions.RestException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RestErrorHandler implements ErrorHandler {

  private Context context;

  public RestErrorHandler(Context context) {
    this.context = context;
  }

  @Override
  public Throwable handleError(RetrofitError retrofitError) {
    String message;
    ULResponse errorResponse = null;

    if (retrofitError == null) {
      message = context.getString(StringRes.generic_error);
    } else {
      // Only non-network failures may carry a response body worth parsing.
      if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
        message = context.getString(StringRes.no_internet_error);
      } else {
        errorResponse = AppUtils.parseErrorResponse(retrofitError);
        message = errorResponse != null && errorResponse.getError() != null ? errorResponse.getError().getErrorMessage()
            : context.getString(StringRes.generic_error);
      }
    }

    RestException exception = new RestException(message, retrofitError);
    if (errorResponse != null) {
      exception.setStatusCode(errorResponse.getStatusCode());
    }
    return exception;
  }
}
