package im.getsocial.sdk.internal.c.task;

public interface Lifecycle {
}
