/*
 * Runs two kinds of like sync in the background. The like sync sends one like request per
 * inspiration id queued as pending in AppCache, moving each answered id to the synced set and
 * broadcasting its id. The my-likes sync pages through the user's liked inspirations and adds
 * every returned id to the synced set. For that, inspirationsCallback and fetchNextLikesPage call
 * each other, sharing currentPage, until a page comes back empty or without data.
 */
package com.calvitra.catalog.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.InspirationLikeResponse;

import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.AppCache;
import app.api.CalviTraApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Syncs a user's 'likes' built up offline with the ones held in the server.
 */
public class LikeSyncService extends JobIntentService {
    public static String likeSyncAction = "com.calvitra.catalog.UlService.LIKE_SYNC";
    public static String myLikesSyncAction = "com.calvitra.catalog.UlService.MY_LIKES_SYNC";
    /**
     * Holds the last page number reported by the server; the next request asks for this plus one.
     */
    private int currentPage = 0;
    private int pageSize = 20;

    Callback<GetInspirationsResponse> inspirationsCallback = new Callback<GetInspirationsResponse>() {
        @Override
        public void success(GetInspirationsResponse getInspirationsResponse, Response response) {
            if (getInspirationsResponse.getData() == null) {
                return;
            }
            currentPage = getInspirationsResponse.getData().getCurrentPage();
            if (getInspirationsResponse.getData().getInspirations().size() == 0)
                return;

            List<Inspiration> inspirations = getInspirationsResponse.getData().getInspirations();
            cacheLikes(inspirations);

            // notify listeners that my likes changed
            notifyMyLikesUpdated();

            // Example: with currentPage 0, page 1 is requested. If the server reports page 1 with
            // items, they are cached and page 2 is requested, and so on until a page comes back
            // empty.
            fetchNextLikesPage();
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    private void notifyMyLikesUpdated() {
        Intent resultIntent = new Intent("com.calvitra.intent.action.MY_LIKES");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resultIntent);

    }

    private void fetchNextLikesPage() {
        CalviTraApi
                .getInstance(getApplicationContext())
                .fetchLikedInspirations(currentPage + 1, pageSize, "me", inspirationsCallback);
    }

    private void cacheLikes(List<Inspiration> inspirations) {
        AppCache cache = AppCache.getInstance(getApplicationContext());
        for (Inspiration inpiration : inspirations) {
            cache.addSyncedInspiration(inpiration.getId());
        }
    }

    public static void enqueueMyLikesSync(Context context) {
        Intent intent = new Intent(context, LikeSyncService.class);
        intent.setAction(myLikesSyncAction);
        // Both enqueue methods use job id 5000, the single id this service class is scheduled
        // under.
        JobIntentService.enqueueWork(context, LikeSyncService.class, 5000, intent);
    }

    public static void enqueueLikeSync(Context context) {
        Intent intent = new Intent(context, LikeSyncService.class);
        intent.setAction(likeSyncAction);

        JobIntentService.enqueueWork(context, LikeSyncService.class, 5000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        final String intentAction = intent.getAction();
        if (likeSyncAction.equals(intentAction)) {

            final CalviTraApi calviTraApi = CalviTraApi.getInstance(getApplicationContext());

            final AppCache cache = AppCache.getInstance(LikeSyncService.this);
            // Ids are kept as strings and parsed to int for each call, so a non-numeric entry
            // throws NumberFormatException.
            Set<String> ids = cache.getPendingInspiration();
            for (String inspirationId : ids) {
                Callback<InspirationLikeResponse> callback = new Callback<InspirationLikeResponse>() {
                    @Override
                    public void success(InspirationLikeResponse likeResponse, Response response) {
                        if (likeResponse == null) {
                            return;
                        }
                        // Only a non-null success moves the id out of pending. On failure it stays
                        // pending for the next like sync.
                        cache.removePendingInspiration(Integer.parseInt(inspirationId));
                        cache.addSyncedInspiration(Integer.parseInt(inspirationId));

                        Intent resultIntent = new Intent("com.calvitra.intent.action.LIKE_COUNT");
                        resultIntent.putExtra("inspiration_id", Integer.parseInt(inspirationId));
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resultIntent);
                    }

                    @Override
                    public void failure(RetrofitError error) { /* Do nothing */ }
                };

                calviTraApi.likeInspiration(Integer.parseInt(inspirationId), callback);
            }

        } else if (myLikesSyncAction.equals(intentAction)) {
            // Resetting to 0 makes each my-likes sync start again from page 1.
            currentPage = 0;
            fetchNextLikesPage();
        }
    }
}
