/*
 * Base for SDK components: the constructor fills the injected services, and the execute overloads
 * run a precondition, then the task, then the caller's callbacks. The precondition runs on the
 * calling thread and reports a failure there directly. Otherwise the task is called on the
 * scheduler, and its success or failure callback is handed to retentionTracker.post rather than
 * invoked on the scheduler. Result tasks pass their value to a Callback, while Outcome tasks only
 * signal completion.
 */
package im.getsocial.sdk.internal.c.task;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.Task;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.checks.TaskCall;
import im.getsocial.sdk.internal.core.listeners.InitQueue;
import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.SessionInfo;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.threading.executor.RetentionTracker;
import im.getsocial.sdk.internal.threading.executor.TaskContext;
import im.getsocial.sdk.users.account.state.IdentityService;

public abstract class BaseComponent implements Lifecycle {
    protected static final Logger logger = LoggerFactory.getLogger(Lifecycle.class);
    /**
     * No-op callbacks used by the single-argument execute, so a fire-and-forget task needs no
     * caller-supplied handlers.
     */
    private static final FailureCallback failureHandler = e -> ignoreError(e);
    private static final CompletionCallback onComplete = () -> ignoreSuccess();
    @Inject
    protected EventTracker tracker;
    @Inject
    TaskContext taskContext;
    @Inject
    SessionInfo session;
    @Inject
    protected IdentityService userState;
    @Inject
    protected RetentionTracker retentionTracker;
    @Inject
    SdkState state;
    @Inject
    ServerApi server;
    @Inject
    InitQueue initQueue;

    public BaseComponent() {
        // Runs before any subclass constructor body, so subclasses can already use the injected
        // fields there.
        InjectorHolder.inject(this);
    }

    // Fails when the given user is not the current user instance
    private Outcome checkUser(CurrentUser user) {
        // Compares by reference, so even an equal copy of the current user fails with error 205.
        if (user == userState.getCurrentUser()) {
            return Outcome.success();
        }
        return Outcome.failure(new GetSocialError(205, "Can not update user details using old instance, call GetSocial.getCurrentUser()"));
    }

    private void handleResult(Task task, Callback callback, FailureCallback failureCallback) {
        // Runs on the scheduler thread; the raw cast relies on the execute overload having
        // accepted only Task<Result<T>>.
        Result result = (Result) task.call();
        if (result.isSuccess()) {
            retentionTracker.post(() -> notifySuccess(callback, result));
        } else {
            logger.warn(getClass().getSimpleName() + " execution failed");
            // Only the Result path reports the error to the event tracker; the Outcome path below
            // just logs it.
            tracker.trackError(result.getError());
            retentionTracker.post(() -> notifyFailure(failureCallback, result));
        }
    }

    private void handleResult(Task task, CompletionCallback callback, FailureCallback failureCallback) {
        Outcome outcome = (Outcome) task.call();
        if (outcome.isSuccess()) {
            retentionTracker.post(callback::onSuccess);
        } else {
            logger.warn(getClass().getSimpleName() + " execution failed: " + outcome.getError());
            retentionTracker.post(() -> notifyFailure(failureCallback, outcome));
        }
    }

    private static void notifySuccess(Callback callback, Result result) {
        callback.onSuccess(result.getValue());
    }

    private static void notifyFailure(FailureCallback callback, Result result) {
        callback.onFailure(result.getError());
    }

    private static void notifyFailure(FailureCallback callback, Outcome outcome) {
        callback.onFailure(outcome.getError());
    }

    private static void ignoreError(GetSocialError e) {
    }

    private static void ignoreSuccess() {
    }

    /**
     * Runs beside the scheduler's tasks, so a task may wait for it.
     */
    protected final void runInBackground(Runnable runnable) {
        // Uses the background executor, not the scheduler, so a scheduled task that waits on this
        // work does not block it.
        taskContext.getBackground().execute(runnable);
    }

    /**
     * Runs on the scheduler once the SDK is initialized.
     */
    protected void runWhenInitialized(Runnable runnable) {
        // The runnable is queued until the init queue releases it, then takes one more hop onto
        // the scheduler.
        initQueue.add(() -> runOnScheduler(runnable));
    }

    protected final void runOnScheduler(Runnable runnable) {
        taskContext.getScheduler().schedule(runnable);
    }

    protected boolean isInitialized() {
        return state.isInitialized();
    }

    protected final ServerApi api() {
        return server;
    }

    protected final SessionInfo getSession() {
        return session;
    }

    protected final TaskCall currentUserTask(CurrentUser user) {
        // The user check is deferred to the moment execute calls this TaskCall, so it compares
        // against the current user at that time.
        return () -> checkUser(user);
    }

    protected final void execute(Task<Outcome> task) {
        execute(task, onComplete, failureHandler);
    }

    protected final <T> void execute(Task<Result<T>> task, Callback<T> callback, FailureCallback failureCallback) {
        // Falls back to TaskCall::validate as the precondition when the caller gives none.
        execute(TaskCall::validate, task, callback, failureCallback);
    }

    protected final void execute(Task<Outcome> task, CompletionCallback callback, FailureCallback failureCallback) {
        execute(TaskCall::validate, task, callback, failureCallback);
    }

    protected final <T> void execute(TaskCall call, Task<Result<T>> task, Callback<T> callback, FailureCallback failureCallback) {
        // Evaluated synchronously on the caller's thread; on failure the task is never scheduled
        // and failureCallback runs immediately, without going through retentionTracker.
        Outcome check = call.call();
        if (!check.isSuccess()) {
            failureCallback.onFailure(check.getError());
        } else {
            runOnScheduler(() -> handleResult(task, callback, failureCallback));
        }
    }

    protected final void execute(TaskCall call, Task<Outcome> task, CompletionCallback callback, FailureCallback failureCallback) {
        // Same gate as the Result overload: a failed check skips scheduling and calls
        // failureCallback directly on this thread.
        Outcome check = call.call();
        if (!check.isSuccess()) {
            failureCallback.onFailure(check.getError());
        } else {
            runOnScheduler(() -> handleResult(task, callback, failureCallback));
        }
    }

    protected final void retain(Runnable runnable) {
        // Posts through the same retentionTracker path that delivers task callbacks.
        retentionTracker.post(runnable);
    }
}
