/*
 * Decides whether a given group is visible using the FORM sub-dictionary of a wrapped dictionary,
 * which is created on first access. A base visibility value is read from that sub-dictionary, and
 * explicit ON and OFF lists of object references then override it for a specific group.
 */
package app.pdf.placement;

import common.Provider;
import objects.ArrayObject;
import objects.BaseObject;
import objects.ContextKey;
import objects.IndirectObject;
import objects.Session;

public class Placement implements Provider {
    public final Session dict;

    public Placement(Session dict) {
        this.dict = dict;
    }

    public Visibility getVisibility() {
        Session options = getOrCreateDict();
        return Visibility.valueOf((ContextKey) options.getValue(ContextKey.VISIBILITY));
    }

    @Override
    public Session getSession() {
        return this.dict;
    }

    /**
     * Every reader goes through this, so even a read call adds a FORM dictionary named "Top" when
     * the entry is missing or not a dictionary, which changes the wrapped dictionary.
     */
    public final Session getOrCreateDict() {
        ContextKey key = ContextKey.FORM;
        BaseObject formDict = this.dict.getItem(key);
        if (!(formDict instanceof Session)) {
            formDict = new Session();
            ((Session) formDict).setString(ContextKey.NAME, "Top");
            this.dict.setItem(key, (Session) formDict);
        }
        return (Session) formDict;
    }

    public boolean isVisible(PlacementGroup field) {
        // UNCHANGED and a missing value both count as visible; only OFF hides by default.
        boolean visible = !getVisibility().equals(Visibility.OFF);
        if (field == null) {
            return visible;
        }
        // an entry in the ON list wins over the OFF list, otherwise the base visibility applies
        Session d = getOrCreateDict();
        BaseObject items = d.getItem(ContextKey.ON);
        if (items instanceof ArrayObject) {
            ArrayObject array = (ArrayObject) items;
            for (BaseObject item : (Iterable<BaseObject>) array) {
                // Comparison is by identity with the group's session, so an equal but separate
                // dictionary does not match.
                if (this.resolveItem(item) == field.getSession()) {
                    return true;
                }
            }
        }
        items = d.getItem(ContextKey.OFF);
        if (items instanceof ArrayObject) {
            ArrayObject array = (ArrayObject) items;
            for (BaseObject item : (Iterable<BaseObject>) array) {
                if (this.resolveItem(item) == field.getSession()) {
                    return false;
                }
            }
        }
        return visible;
    }

    public final Session resolveItem(BaseObject item) {
        if (item instanceof IndirectObject) {
            // Indirect references are dereferenced first; an entry that neither is nor points to a
            // dictionary causes a ClassCastException.
            return (Session) ((IndirectObject) item).getObject();
        }
        return (Session) item;
    }

    public enum Visibility {
        ON(ContextKey.ON),
        OFF(ContextKey.OFF),
        UNCHANGED(ContextKey.UNCHANGED);

        private final ContextKey name;

        Visibility(ContextKey name) {
            this.name = name;
        }

        public ContextKey getName() {
            return name;
        }

        public static Visibility valueOf(ContextKey val) {
            if (val == null)
                return Visibility.ON;
            // A key named "off" maps to OFF by upper-casing; a name matching no constant throws
            // IllegalArgumentException from the built-in enum lookup.
            return Visibility.valueOf(val.getName().toUpperCase());
        }
    }
}
