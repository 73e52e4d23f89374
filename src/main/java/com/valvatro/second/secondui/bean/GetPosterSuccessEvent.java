/*
 * Has no fields or methods; only its type carries meaning.
 */
package com.valvatro.second.secondui.bean;

public class GetPosterSuccessEvent {
}
