/*
 * Serializable pair of two strings, key and value, with plain getters and setters; the no-argument
 * constructor leaves both null, and toString prints both in quotes.
 */
package com.seltenex.view;

import java.io.Serializable;

public class ModelSelect implements Serializable {
    private String key;
  private String value;

  public ModelSelect() {
  }

  public ModelSelect(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }


  @Override
  public String toString() {
    return "ModelSelect{" +
            "key='" + key + '\'' +
            ", value='" + value + '\'' +
            '}';
  }
}
