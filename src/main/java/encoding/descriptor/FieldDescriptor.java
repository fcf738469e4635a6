/*
 * Immutable description of a field: a name plus annotations keyed by annotation type. Builder
 * collects annotations, and build copies them into an unmodifiable map, so later addAnnotation
 * calls on the same builder don't alter descriptors already built. of makes a descriptor with no
 * annotations. equals and hashCode both use the name and the whole map, so two descriptors match
 * only when both agree.
 */
package encoding.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public static final class Builder {
        public final String name;
        /**
         * Stays null until the first annotation is added, so build can return an empty map when
         * none were added.
         */
        public Map annotations = null;

        public Builder(String name) {
            this.name = name;
        }

        /**
         * Returns a new {@link FieldDescriptor} built from the current state of
         * this builder.
         */
        public FieldDescriptor build() {
            return new FieldDescriptor(
                    name,
                    annotations == null
                            ? Collections.emptyMap()
                            : Collections.unmodifiableMap(
                                    new HashMap(annotations)));
        }

        public Builder addAnnotation(Annotation annotation) {
            if (annotations == null) {
                annotations = new HashMap();
            }

            // Entries are keyed by annotation type, so adding a second annotation of the same type
            // replaces the first.
            annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns the name of the field.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the annotation that matches the specified type, if it exists, and
     * {@code null} otherwise.
     */
    public Annotation getAnnotation(Class annotationType) {
        // Returns null when no annotation of that type was added, including for descriptors made
        // with of.
        return (Annotation)properties.get(annotationType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof FieldDescriptor)) {
            return false;
        }

        FieldDescriptor other = (FieldDescriptor)obj;
        return name.equals(other.name) && properties.equals(other.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Only the annotation values are printed, not their type keys.
        return "FieldDescriptor{name=" + name + ", properties="
                + properties.values() + "}";
    }
}
