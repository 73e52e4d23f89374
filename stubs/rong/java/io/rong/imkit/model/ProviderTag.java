// Stand-in for the RongCloud IM SDK (imkit): marks a message template with the content class it draws and how
// its row is laid out.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Whether the row shows the sender's portrait and name. */
    boolean showPortrait() default true;

    /** Whether the content sits centred across the row (notices), without the bubble sides. */
    boolean centerInHorizontal() default false;

    /** Whether the row shows the sending progress and failure mark. */
    boolean showProgress() default true;

    /** Whether the conversation list's summary is prefixed with the sender's name (group chats). */
    boolean showSummaryWithName() default true;

    boolean showWarning() default true;

    boolean hide() default false;
}
