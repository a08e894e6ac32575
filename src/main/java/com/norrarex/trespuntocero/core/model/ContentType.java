/*
 * Numbers each kind of content and ties it to the DTO class that carries it. A stored or sent
 * integer key can then be turned back into an enum constant and its class.
 */
package com.norrarex.trespuntocero.core.model;

import com.norrarex.trespuntocero.core.model.android.AudioADTO;
import com.norrarex.trespuntocero.core.model.android.BaseContentADTO;
import com.norrarex.trespuntocero.core.model.android.ImageADTO;
import com.norrarex.trespuntocero.core.model.android.MessageADTO;
import com.norrarex.trespuntocero.core.model.android.QuizADTO;
import com.norrarex.trespuntocero.core.model.android.RatingADTO;
import com.norrarex.trespuntocero.core.model.android.ResultADTO;
import com.norrarex.trespuntocero.core.model.android.VideoADTO;
import com.norrarex.trespuntocero.core.model.android.WebViewADTO;

public enum ContentType {

  /**
   * UNKNOWN has key 0 and no class, so getClazzADTO returns null for it.
   */
  UNKNOWN(0, null),
  IMAGE(1, ImageADTO.class),
  VIDEO(2, VideoADTO.class),
  AUDIO(3, AudioADTO.class),
  QUIZ(4, QuizADTO.class),
  MESSAGE(5, MessageADTO.class),
  WEBVIEW(6, WebViewADTO.class),
  RATING(7, RatingADTO.class),
  RESULT(8, ResultADTO.class),
  ;


  private final Integer type;
  private final Class<? extends BaseContentADTO> clazz;

  private ContentType(int type, Class<? extends BaseContentADTO> clazz) {
    this.type = type;
    this.clazz = clazz;
  }

  public Class<? extends BaseContentADTO> getClazzADTO() {
    return clazz;
  }

  public int getKey() {
    return this.type;
  }

  /**
   * Scans every constant, comparing its boxed key with the int argument. getContentType(4) returns
   * QUIZ, while a key with no match, such as 9, returns null rather than UNKNOWN.
   */
  public static final ContentType getContentType(int key) {
    for (ContentType type : ContentType.values()) {
      if (type.type.equals(key))
        return type;
    }
    return null;
  }
}
