/*
 * Uploads each attachment of a chat message on its own background task. It waits on a latch sized
 * to the attachment count until every upload has counted down, then runs the send task on the
 * calling thread and returns its result.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.Task;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.media.upload.MediaUploader;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.concurrent.CountDownLatch;

public class ChatMessageUploader extends BaseComponent {

    public final Result<ChatMessage> upload(final ChatMessageContent content,
                                            final Task<Result<ChatMessage>> sendMessageTask) {
        // With no attachments the count is zero, so await returns immediately and the message is
        // sent at once. With 3 attachments, three countDown calls must happen first.
        final CountDownLatch latch = new CountDownLatch(content.getAttachments().size());

        for (final MediaAttachment attachment : content.getAttachments()) {
            runInBackground(() -> uploadAttachment(attachment, latch));
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            // do nothing
        }

        return sendMessageTask.call();
    }

    private static void uploadAttachment(final MediaAttachment attachment, final CountDownLatch latch) {
        MediaUploader.upload(attachment, UploadTarget.ACTIVITY_FEED);
        latch.countDown();
    }
}
