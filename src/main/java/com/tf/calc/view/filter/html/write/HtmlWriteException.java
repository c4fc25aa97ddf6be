package com.tf.calc.view.filter.html.write;

public class HtmlWriteException extends RuntimeException {

  public HtmlWriteException() {
    super();
  }

  public HtmlWriteException(String arg0) {
    super(arg0);
  }

  public HtmlWriteException(Throwable arg0) {
    super(arg0);
  }

  public HtmlWriteException(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }

}
