/*
 * Stand-in for the Haptik chat SDK (a Kotlin object), whose chat service can't be reached here: a
 * guest conversation never opens, its callback gets a failed Response; logout has nothing to clear.
 */
package ai.haptik.android.wrapper.sdk;

import android.content.Context;

import ai.haptik.android.wrapper.sdk.model.Response;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class HaptikSDK {
    public static final HaptikSDK INSTANCE = new HaptikSDK();

    public void loadGuestConversation(Function1<? super Response, Unit> callback) {
        callback.invoke(new Response(false, "chat service not available"));
    }

    public void logout(Context context) {
    }
}
