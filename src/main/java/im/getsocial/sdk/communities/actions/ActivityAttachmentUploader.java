/*
 * Uploads each media attachment of an activity, and each poll option's attachment, on background
 * tasks. It then blocks the calling thread until every upload has counted down its latch, runs the
 * supplied posting task, and returns that task's result. Each upload helper makes exactly one
 * countDown call on the latch it is given. So each latch count must equal the number of tasks
 * started against it.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PollOptionContent;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.Task;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.media.upload.MediaUploader;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ActivityAttachmentUploader extends BaseComponent {

    public final Result<GetSocialActivity> upload(final ActivityContent content,
                                                  final Task<Result<GetSocialActivity>> postActivityTask) {
        // The count equals the attachment count. With no attachments it starts at zero, and await
        // returns at once.
        final CountDownLatch latch = new CountDownLatch(content.getAttachments().size());

        for (final MediaAttachment attachment : content.getAttachments()) {
            runInBackground(() -> uploadAttachment(attachment, latch));
        }

        if(content.getPoll() != null) {
            final List<PollOptionContent> options = content.getPoll().getPollOptions();
            // Counting down for all options since PollOptionContent allows adding option without attachments
            final CountDownLatch pollOptionsLatch = new CountDownLatch(options.size());

            for(final PollOptionContent option: options) {
                runInBackground(() -> uploadPollOption(option, pollOptionsLatch));
            }

            try {
                // Poll uploads are awaited before the attachment latch, but both groups run at the
                // same time because every task was already started. For example, 2 attachments and
                // 3 options start five uploads, and the post waits for all five countDown calls.
                pollOptionsLatch.await();
            } catch (InterruptedException e) {
                // do nothing
            }
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            // do nothing
        }

        // Runs on this thread only after both waits have returned.
        return postActivityTask.call();
    }

    private static void uploadPollOption(final PollOptionContent pollOptionContent, final CountDownLatch latch) {
        MediaUploader
                .upload(pollOptionContent.getAttachment(), UploadTarget.ACTIVITY_FEED);
        latch.countDown();
    }

    private static void uploadAttachment(final MediaAttachment attachment, final CountDownLatch latch) {
        MediaUploader
                .upload(attachment, UploadTarget.ACTIVITY_FEED);
        latch.countDown();
    }
}
