/*
 * Supplies user suggestions for mentions, searching local items first and falling back to remote
 * lookups run as debounced tasks. The first task loads the current user's friends, stores them as
 * items, sets friendsLoaded and runs the search again. Later tasks ask the server for up to 20
 * users matching the query. Results reach the owner through the callback; a cancelled task still
 * adds the users it fetched but reports nothing.
 */
package im.getsocial.sdk.ui.communities.internal.mentions;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.ui.communities.internal.suggestions.SuggestionsProvider;
import im.getsocial.sdk.ui.internal.view.DebouncedRunnable;

import java.util.List;
import java.util.Locale;

public class UserSuggestionsProvider extends SuggestionsProvider<UserSuggestion> {
    private final SuggestionsCallback callback;
    /**
     * Set only by a friends result, and after that tasks query all users instead of friends.
     */
    private boolean friendsLoaded = false;

    public UserSuggestionsProvider(SuggestionsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final DebouncedRunnable createTask(String query) {
        return new SearchTask(query);
    }

    public final void addUser(User user) {
        // App users and the current user are never offered as suggestions.
        if (!user.isApp() && !user.getId().equals(GetSocial.getCurrentUser().getId())) {
            addItem(new UserSuggestion(user));
        }
    }

    public final void addSuggestion(UserSuggestion userSuggestion) {
        addItem(userSuggestion);
    }

    @Override
    protected final void showItems(List<UserSuggestion> list) {
        this.callback.onSuggestions(list);
    }

    @Override
    protected final boolean matches(UserSuggestion userSuggestion, String query) {
        // Both sides are lowercased in the default locale, so matching ignores case.
        String text = userSuggestion.getSearchText().toLowerCase(Locale.getDefault());
        String prefix = query.toLowerCase(Locale.getDefault());
        if (text.startsWith(prefix)) {
            return true;
        }
        // Also accepts a prefix of any space-separated word; e.g. "Ann Lee" matches "le" through
        // "lee" though the whole name starts with "ann".
        for (String word : text.split(" ")) {
            if (word.trim().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private class SearchTask extends DebouncedRunnable {
        private final String query;

        SearchTask(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            if (UserSuggestionsProvider.this.friendsLoaded) {
                // The query and task are captured so the callbacks answer for the search that
                // started them.
                final String currentQuery = this.query;
                final SearchTask task = this;
                Communities.getUsers(new PagingQuery(UsersQuery.find(this.query)).withLimit(20),
                        pagingResult -> task.onSearchResult(currentQuery, pagingResult),
                        failure -> task.onSearchError(failure));
                return;
            }
            final String currentQuery = this.query;
            final SearchTask task = this;
            Communities.getFriends(new PagingQuery(FriendsQuery.ofUser(UserId.currentUser())),
                    pagingResult -> task.onFriendsResult(currentQuery, pagingResult),
                    failure -> task.onFriendsError(failure));
        }

        private void onSearchError(GetSocialError failure) {
            if (!isCancelled()) {
                UserSuggestionsProvider.this.callback.onError(failure);
            }
        }

        private void onSearchResult(String query, PagingResult<User> pagingResult) {
            // Users are stored even when the task was cancelled, so later searches can find them
            // locally.
            for (User user : pagingResult.getEntries()) {
                UserSuggestionsProvider.this.addUser(user);
            }
            if (!isCancelled()) {
                if (pagingResult.getEntries().isEmpty()) {
                    // An empty server answer records this query, so search skips remote lookups
                    // for longer queries that start with it.
                    UserSuggestionsProvider.this.setLastQuery(query);
                }
                UserSuggestionsProvider.this.callback.onSuggestions(UserSuggestionsProvider.this.filter(query));
            }
        }

        private void onFriendsError(GetSocialError failure) {
            if (!isCancelled()) {
                UserSuggestionsProvider.this.callback.onError(failure);
            }
        }

        private void onFriendsResult(String query, PagingResult<User> pagingResult) {
            UserSuggestionsProvider.this.friendsLoaded = true;
            for (User user : pagingResult.getEntries()) {
                UserSuggestionsProvider.this.addUser(user);
            }
            if (!isCancelled()) {
                // Runs the search again instead of reporting, so the new friends are filtered
                // first and a user search is scheduled only if none match.
                UserSuggestionsProvider.this.search(query);
            }
        }
    }
}
