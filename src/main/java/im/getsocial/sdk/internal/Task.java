/*
 * A unit of work that gives one result of type T when called.
 */
package im.getsocial.sdk.internal;

public interface Task<T> {
    T call();
}
