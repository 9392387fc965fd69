/*
 * Search filters by entity type, properties and ids, all null by default.
 */
package im.getsocial.sdk.communities;

import java.util.List;
import java.util.Map;

public final class SearchQuery {
    List<CommunitiesEntityType> entityTypes;
    Map<String, String> properties;
    List<String> ids;
}
