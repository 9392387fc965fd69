/*
 * Builds an entity reference from a Thrift-style StructReader by reading field headers until the
 * stop header and filling six public, nullable fields. A field whose type id is not the one
 * expected is skipped through SkipUtil rather than read, and so is an unknown field id. Either way
 * the reader stays lined up on the next header. equals and hashCode cover all six fields
 * null-safely, so two instances are equal only when every field matches.
 */
package im.getsocial.sdk.internal.entity;

import im.getsocial.sdk.internal.core.thrift.protocol.CollectionHeader;
import im.getsocial.sdk.internal.core.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.core.thrift.protocol.StructReader;
import im.getsocial.sdk.internal.core.thrift.util.SkipUtil;

import java.util.HashMap;
import java.util.Map;

public final class EntityReference {

    /**
     * Nested reference from field 1; stays null if that field is absent or arrives with a
     * non-struct type.
     */
    public EntityRef id;

    /**
     * String-to-string map from field 2; null when absent, empty (not null) when the map header
     * size is 0.
     */
    public Map<String, String> title;

    public String avatarUrl;

    public Integer followersCount;

    public Boolean isFollower;

    /**
     * Map from field 6 with i32 keys and bool values; null when absent.
     */
    public Map<Integer, Boolean> allowedActions;

    public EntityReference() {
    }

    /**
     * Missing fields stay null. If a field id appears twice, the later value replaces the earlier
     * one. The loop ends only on the stop header, so the stream must contain one.
     */
    public static EntityReference read(StructReader structReader) {
        EntityReference instance = new EntityReference();
        while (true) {
            FieldHeader header = structReader.readFieldBegin();
            // type id 0 marks the end of the struct
            if (header.typeId == 0)
                break;
            // The field id picks the target field. The type check under each case guards against
            // reading bytes with the wrong decoder, which would throw the reader off for every
            // later field.
            switch (header.fieldId) {
                case 1:
                    // struct
                    if (header.typeId == 12) {
                        instance.id = EntityRef.read(structReader);
                    } else {
                        SkipUtil.skip(structReader, header.typeId);
                    }
                    break;

                case 2:
                    // map
                    if (header.typeId == 13) {
                        // The header's size is used both as the initial capacity and as the entry
                        // count. Its key and value type ids are not checked; each entry is read as
                        // two strings.
                        CollectionHeader curHeader5 = structReader.readMapBegin();
                        instance.title = new HashMap<String, String>(curHeader5.size);
                        for (int i = 0; i < curHeader5.size; i++) {
                            // Java evaluates arguments left to right, so the first readString is
                            // the key and the second is the value. With a duplicate key,
                            // HashMap.put keeps the later value.
                            instance.title.put(structReader.readString(),
                                    structReader.readString());
                        }
                    } else {
                        SkipUtil.skip(structReader, header.typeId);
                    }
                    break;

                case 3:
                    // string
                    if (header.typeId == 11) {
                        instance.avatarUrl = structReader.readString();
                    } else {
                        SkipUtil.skip(structReader, header.typeId);
                    }
                    break;

                case 4:
                    // i32
                    if (header.typeId == 8) {
                        instance.followersCount = structReader.readI32();
                    } else {
                        SkipUtil.skip(structReader, header.typeId);
                    }
                    break;

                case 5:
                    // bool
                    if (header.typeId == 2) {
                        instance.isFollower = structReader.readBool();
                    } else {
                        SkipUtil.skip(structReader, header.typeId);
                    }
                    break;

                case 6:
                    // map
                    if (header.typeId == 13) {
                        CollectionHeader curHeader11 = structReader.readMapBegin();
                        instance.allowedActions = new HashMap<Integer, Boolean>(curHeader11.size);
                        for (int i = 0; i < curHeader11.size; i++) {
                            // As with title, the i32 key is read before the bool value. A repeated
                            // key keeps the last value read.
                            instance.allowedActions.put(structReader.readI32(),
                                    structReader.readBool());
                        }
                    } else {
                        SkipUtil.skip(structReader, header.typeId);
                    }
                    break;

                // Unknown ids are skipped whole, so a struct carrying extra fields still parses
                // into the known ones.
                default:
                    SkipUtil.skip(structReader, header.typeId);
                    break;
            }
        }
        return instance;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if ((o instanceof EntityReference) == false) return false;

        EntityReference other = (EntityReference) o;

        // Each field compares null to null, or by its own equals otherwise. Two fresh instances
        // with every field null are therefore equal.
        return (null == this.id ? null == other.id : this.id.equals(other.id)) &&
                (null == this.title ? null == other.title : this.title.equals(other.title)) &&
                (null == this.avatarUrl ? null == other.avatarUrl : this.avatarUrl.equals(other.avatarUrl)) &&
                (null == this.followersCount ? null == other.followersCount : this.followersCount.equals(other.followersCount)) &&
                (null == this.isFollower ? null == other.isFollower : this.isFollower.equals(other.isFollower)) &&
                (null == this.allowedActions ? null == other.allowedActions : this.allowedActions.equals(other.allowedActions));
    }

    @Override
    public final int hashCode() {
        // Each field is XORed in and then multiplied. Int overflow wraps silently, and a null
        // field adds 0 but still takes the multiply, so field position affects the result.
        int ret = 0x1000193;
        ret ^= null == this.id ? 0 : this.id.hashCode();
        ret *= 0x811C9DC5;
        ret ^= null == this.title ? 0 : this.title.hashCode();
        ret *= 0x811C9DC5;
        ret ^= null == this.avatarUrl ? 0 : this.avatarUrl.hashCode();
        ret *= 0x811C9DC5;
        ret ^= null == this.followersCount ? 0 : this.followersCount.hashCode();
        ret *= 0x811C9DC5;
        ret ^= null == this.isFollower ? 0 : this.isFollower.hashCode();
        ret *= 0x811C9DC5;
        ret ^= null == this.allowedActions ? 0 : this.allowedActions.hashCode();
        ret *= 0x811C9DC5;
        return ret;
    }

    @Override
    public final String toString() {
        // Maps are rendered through their own toString, so entry order follows HashMap iteration.
        return "AFEntityReference{" +
                "id=" + id +
                ", title=" + title +
                ", avatarUrl=" + avatarUrl +
                ", followersCount=" + followersCount +
                ", isFollower=" + isFollower +
                ", allowedActions=" + allowedActions +
                '}';
    }
}
