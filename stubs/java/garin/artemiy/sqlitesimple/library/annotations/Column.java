/*
 * Stand-in for the SQLiteSimple library (not served by any registry): the column annotation
 * that the app's models carry. Only the members the app uses.
 */
package garin.artemiy.sqlitesimple.library.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String type();

    boolean isPrimaryKey() default false;
}
