/*
 * Sends a chat message. execute runs sendWithUploads, which has ChatMessageUploader upload the
 * message's attachments and then invoke send. So the API's sendChatMessage is called only after
 * the uploads. Unlike the reaction and activity requests, no validation step is given to execute
 * here.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.c.task.BaseComponent;

public class ChatMessageRequest extends BaseComponent {

    public final void sendMessage(final ChatMessageContent chatMessageContent, final ChatId chatId,
                                  final Callback<ChatMessage> completion, final FailureCallback failure) {
        execute(() -> sendWithUploads(chatMessageContent, chatId), completion, failure);
    }

    private Result<ChatMessage> send(final ChatMessageContent content, final ChatId chatId) {
        return api().sendChatMessage(content, chatId);
    }

    private Result<ChatMessage> sendWithUploads(final ChatMessageContent chatMessageContent,
                                                final ChatId chatId) {
        // send is passed as a lambda here, not called, so the uploader decides when it runs.
        return new ChatMessageUploader().upload(chatMessageContent, () -> send(chatMessageContent, chatId));
    }
}
