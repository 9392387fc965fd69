/*
 * Static getters and setters for PrivateUser's token and password fields, which PrivateUser itself
 * does not expose publicly; each call reads or writes the field on the given user directly.
 */
package im.getsocial.sdk.communities;

public final class PrivateUserFields {


    public static String getToken(PrivateUser user) {
        return user.token;
    }

    public static void setPassword(PrivateUser user, String password) {
        user.password = password;
    }

    public static String getPassword(PrivateUser user){
        return user.password;
    }


    public static void setToken(PrivateUser user, String token) {
        user.token = token;
    }


}
