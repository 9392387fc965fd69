/*
 * Decodes a mention struct of four nullable fields (start index, end index, user id and mention
 * type) from a StructReader, skipping mistyped and unknown fields. Null-safe equals, hashCode and
 * toString cover all four fields.
 */
package im.getsocial.sdk.internal.entity;

import im.getsocial.sdk.internal.core.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.core.thrift.protocol.StructReader;
import im.getsocial.sdk.internal.core.thrift.util.SkipUtil;

/**
 * Mentions point to user ids inside of a text
 */
public final class Mention2
{
  /**
   * Set only from field 1 when it arrives as an i32; otherwise null.
   */
  public Integer startIdx;

  public Integer endIdx;

  public String userId;

  /**
   * Raw i32 from field 4, kept as an Integer with no mapping applied.
   */
  public Integer mentionType;

  public Mention2() {}

  /**
   * Reads until the stop header. A repeated field id overwrites the earlier value, and fields
   * absent from the stream remain null.
   */
  public static Mention2 read(StructReader structReader)
  {
    Mention2 instance = new Mention2();
    while (true) {
      FieldHeader header = structReader.readFieldBegin();
      // type id 0 marks the end of the struct
      if (header.typeId == 0)
        break;
      switch (header.fieldId) {
        case 1:
          // i32
          if (header.typeId == 8) {
            instance.startIdx = structReader.readI32();
          } else {
            SkipUtil.skip(structReader, header.typeId);
          }
          break;

        case 2:
          // i32
          if (header.typeId == 8) {
            instance.endIdx = structReader.readI32();
          } else {
            SkipUtil.skip(structReader, header.typeId);
          }
          break;

        case 3:
          // string
          if (header.typeId == 11) {
            instance.userId = structReader.readString();
          } else {
            SkipUtil.skip(structReader, header.typeId);
          }
          break;

        case 4:
          // i32
          if (header.typeId == 8) {
            instance.mentionType = structReader.readI32();
          } else {
            SkipUtil.skip(structReader, header.typeId);
          }
          break;

        // Skipping unknown ids keeps the reader positioned at the next header even for fields this
        // class does not model.
        default:
          SkipUtil.skip(structReader, header.typeId);
          break;
      }
    }
    return instance;
  }

  public final boolean equals(final Object o)
  {
    if (this == o) return true;
    if (o == null) return false;
    if ((o instanceof Mention2) == false) return false;

    Mention2 other = (Mention2) o;

    // All four fields must match, with null matching only null, so an instance with every field
    // null equals another such instance.
    return (null == this.startIdx ? null == other.startIdx : this.startIdx.equals(other.startIdx)) &&
        (null == this.endIdx ? null == other.endIdx : this.endIdx.equals(other.endIdx)) &&
        (null == this.userId ? null == other.userId : this.userId.equals(other.userId)) &&
        (null == this.mentionType ? null == other.mentionType : this.mentionType.equals(other.mentionType));
  }

  public final int hashCode()
  {
    // Starts from a fixed seed and, for each field in declaration order, XORs in its hash (0 for
    // null) and multiplies, with int overflow wrapping.
    int ret = 0x1000193;
    ret ^= null == this.startIdx ? 0 : this.startIdx.hashCode();
    ret *= 0x811C9DC5;
    ret ^= null == this.endIdx ? 0 : this.endIdx.hashCode();
    ret *= 0x811C9DC5;
    ret ^= null == this.userId ? 0 : this.userId.hashCode();
    ret *= 0x811C9DC5;
    ret ^= null == this.mentionType ? 0 : this.mentionType.hashCode();
    ret *= 0x811C9DC5;
    return ret;
  }

  public final String toString()
  {
    StringBuilder ret = new StringBuilder("AFMention{");
    ret.append("startIdx=").append(startIdx);
    ret.append(", endIdx=").append(endIdx);
    ret.append(", userId=").append(userId);
    ret.append(", mentionType=").append(mentionType);
    ret.append("}");
    return ret.toString();
  }
}
