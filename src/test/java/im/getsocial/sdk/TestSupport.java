package im.getsocial.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.internal.SetupProvider;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    public static void await(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the SDK as Android does at process start, makes the app of the settings file on the
     * stand-in server, and fills the test's Inject fields.
     */
    public static InMemoryServer startSdk(final Object test) {
        Robolectric.setupContentProvider(SetupProvider.class);
        final Server holder = new Server();
        InjectorHolder.inject(holder);
        final InMemoryServer server = (InMemoryServer) holder.api;
        server.createApp("example-app", "Example App");
        InjectorHolder.inject(test);
        return server;
    }

    /**
     * Initializes the SDK and waits for it; null on success.
     */
    public static GetSocialError init(final Identity identity) {
        final Recorder<Void> recorder = new Recorder<>();
        GetSocial.init(identity, recorder, recorder);
        return recorder.await().error;
    }

    public static GetSocialActivity post(final ActivityContent content, final PostActivityTarget target) {
        final Recorder<GetSocialActivity> posted = new Recorder<>();
        Communities.postActivity(content, target, posted, posted);
        if (posted.await().error != null) {
            throw new AssertionError(posted.error);
        }
        return posted.value;
    }

    /**
     * Callbacks come in order, so once this one came every earlier one did.
     */
    public static void drain() {
        final Recorder<GetSocialActivity> marker = new Recorder<>();
        Communities.getActivity("drain", marker, marker);
        marker.await();
    }

    private static final class Server {
        @Inject
        ServerApi api;
    }

    /**
     * Keeps what the callbacks were given.
     */
    public static final class Recorder<T> implements Callback<T>, CompletionCallback, FailureCallback {
        public volatile T value;
        public volatile GetSocialError error;
        public volatile boolean done;

        @Override
        public void onSuccess(final T result) {
            value = result;
            done = true;
        }

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onFailure(final GetSocialError failure) {
            error = failure;
            done = true;
        }

        public Recorder<T> await() {
            TestSupport.await(() -> done);
            return this;
        }
    }
}
