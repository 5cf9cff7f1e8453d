/*
 * Answers Jackson introspection queries from java.beans annotations and NIO paths.
 * @ConstructorProperties names constructor parameters and marks creators, @Transient reports
 * transience, and Path types get a NioPathSerializer. Each method returns null when its annotation
 * or type does not apply.
 */
package unnamed;

import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.ext.NioPathSerializer;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.AnnotatedParameter;

import java.beans.ConstructorProperties;
import java.beans.Transient;
import java.nio.file.Path;

public class Java7AnnotationSupport extends AnnotationIntrospectorBase {
    @Override
    public PropertyName findConstructorName(final AnnotatedParameter annotatedParameter) {
        final AnnotatedMember owner = annotatedParameter._owner;
        if (owner != null) {
            final ConstructorProperties constructorProperties = owner.getAnnotation(ConstructorProperties.class);
            if (constructorProperties != null) {
                final String[] value = constructorProperties.value();
                final int index = annotatedParameter._index;
                // Names are matched by position; for example, @ConstructorProperties({"x", "y"})
                // on a three-argument constructor names parameters 0 and 1 and returns null for
                // parameter 2.
                if (index < value.length) {
                    return PropertyName.construct(value[index]);
                }
            }
        }
        return null;
    }

    @Override
    public Boolean findTransient(final AnnotationHolder annotated) {
        final Transient transientAnnotation = annotated.getAnnotation(Transient.class);
        if (transientAnnotation != null) {
            // The annotation's own value is returned, so @Transient(false) gives FALSE rather than
            // null.
            return transientAnnotation.value();
        }
        return null;
    }

    @Override
    public ValueSerializer<?> getSerializerForJavaNioFilePath(final Class<?> clazz) {
        // This matches Path and any class implementing it.
        if (Path.class.isAssignableFrom(clazz)) {
            return new NioPathSerializer();
        }
        return null;
    }

    @Override
    public Boolean hasCreatorAnnotation(final AnnotationHolder annotated) {
        if (annotated.getAnnotation(ConstructorProperties.class) != null) {
            return Boolean.TRUE;
        }
        return null;
    }
}
