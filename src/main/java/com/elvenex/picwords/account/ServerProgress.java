/*
 * Identifies a level reached in one pack and one language, with a total order and matching
 * equality so entries can be sorted or used in hashed sets.
 */
package com.elvenex.picwords.account;

import com.elvenex.commons.localization.Language;
import com.elvenex.picwords.level.LevelPack;

import java.util.Objects;

public class ServerProgress implements Comparable<ServerProgress> {
    public Language language;
    public LevelPack pack;
    public int level;

    @Override
    public int compareTo(ServerProgress other) {
        // Orders by language first, then pack, then level; for example, equal language and pack
        // with levels 3 and 5 give a negative result, and a null language or pack throws.
        int result = this.language.compareTo(other.language);
        if (result == 0) {
            result = this.pack.compareTo(other.pack);
        }
        return result != 0 ? result : Integer.compare(this.level, other.level);
    }

    @Override
    public boolean equals(Object object) {
        // Compares language and pack by reference, which agrees with hashCode as long as equal
        // values are the same instances.
        return object instanceof ServerProgress && this.language == ((ServerProgress) object).language && this.pack == ((ServerProgress) object).pack && this.level == ((ServerProgress) object).level;
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, pack, level);
    }
}
