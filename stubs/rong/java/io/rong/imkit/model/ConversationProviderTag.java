// Stand-in for the RongCloud IM SDK (imkit): marks a conversation-list template with the conversation type
// (lower-case name, e.g. "group") it draws.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    String conversationType();

    /** 1: portrait on the left, 2: on the right, 3: no portrait. */
    int portraitPosition() default 1;
}
