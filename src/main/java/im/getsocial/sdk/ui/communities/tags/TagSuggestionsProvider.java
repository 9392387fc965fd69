/*
 * Serves tag suggestions for a post target, matching loaded tags by name prefix and fetching more
 * from the server through a debounced task per search term. Each task queries tags for its term
 * within the target and forwards the entries to the listener. A task that finishes after it was
 * cancelled still adds its entries but tells the listener nothing.
 */
package im.getsocial.sdk.ui.communities.tags;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.Tag;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.ui.communities.internal.suggestions.SuggestionsProvider;
import im.getsocial.sdk.ui.internal.view.DebouncedRunnable;

import java.util.List;
import java.util.Locale;

public class TagSuggestionsProvider extends SuggestionsProvider {

  private final PostActivityTarget target;
  private final TagSuggestionsListener provider;

  public TagSuggestionsProvider(final TagSuggestionsListener provider, final PostActivityTarget target) {
    this.provider = provider;
    this.target = target;
  }

  @Override
  protected final DebouncedRunnable createTask(final String term) {
    return new TagSearchLoader(term);
  }

  @Override
  protected final void showItems(final List tags) {
    provider.onTagsLoaded(tags);
  }

  @Override
  protected final boolean matches(final Object item, final String term) {
    // Case-insensitive prefix test using the default locale: a tag named "Gaming" matches the term
    // "gam" but not "ming".
    return ((Tag) item).getName().toLowerCase(Locale.getDefault()).startsWith(term.toLowerCase(Locale.getDefault()));
  }

  private class TagSearchLoader extends DebouncedRunnable {

    private final String query;

    TagSearchLoader(final String query) {
      this.query = query;
    }

    @Override
    public void run() {
      // The query is scoped to the target given at construction, so suggestions come only from
      // that target.
      Communities.getTags(new PagingQuery<TagsQuery>(TagsQuery.find(query).inTarget(target)), this::onResult, this::onError);
    }

    private void onResult(final PagingResult result) {
      // Entries are added before the cancellation check, so even a superseded search adds its
      // results.
      addItems(result.getEntries());
      if (!isCancelled()) {
        if (result.getEntries().isEmpty()) {
          // remember queries that found nothing
          setLastQuery(query);
        }
        provider.onTagsLoaded(result.getEntries());
      }
    }

    private void onError(final GetSocialError error) {
      if (!isCancelled()) {
        provider.onError(error);
      }
    }
  }
}
