/*
 * Unchecked exception for HTML writing, with constructors for no detail, a message, a cause, or
 * both.
 */
package com.tf.calc.view.filter.html.write;

public class HtmlWriteException extends RuntimeException {

  public HtmlWriteException() {
    super();
  }

  public HtmlWriteException(String message) {
    super(message);
  }

  public HtmlWriteException(Throwable cause) {
    super(cause);
  }

  public HtmlWriteException(String message, Throwable cause) {
    super(message, cause);
  }

}
