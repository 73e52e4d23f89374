// Stand-in for the RongCloud IM SDK (imlib): the annotation that names a message type on the wire and says
// whether it is stored (bit 1) and counted as unread (bit 2).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;
    int STATUS = 16;

    /** The object name, for example "RC:TxtMsg". */
    String value();

    int flag() default ISPERSISTED;
}
