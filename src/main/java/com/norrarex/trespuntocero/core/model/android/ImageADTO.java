package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

public class ImageADTO extends BaseContentADTO {

  private static final long serialVersionUID = 5841339347375671611L;

  /**
   * Sets content code 1 (IMAGE). No fields are added beyond the base class.
   */
  public ImageADTO() {
    setContentType(ContentType.IMAGE.getKey());

  }


}
