/*
 * Holds one CSS class rule for a cell or font style. Properties are added in order, and toString
 * renders the selector with its block, or an empty string when nothing was added. Non-default
 * rules open with an mso-style-parent link to style0. The selector is the given class name, or
 * "tf" plus the numeric style id when no name was given.
 */
package com.tf.calc.view.filter.html.write;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class CssRule {
   private short styleId;
   private String className;
   private String fontFamily;
   private String fontColor;
   private boolean isDefault;
   private List propertyNames;
   private Map propertyValues;
   private static final String classPrefix = "tf";

   public CssRule(short styleId, String className, boolean isDefault) {
      this.styleId = styleId;
      this.className = className;
      this.isDefault = isDefault;
   }

   public CssRule(short styleId, boolean isDefault) {
      this.styleId = styleId;
      this.isDefault = isDefault;
   }

   public String getName() {
      return this.className != null?this.className:"tf" + this.styleId;
   }

   public String getSelector() {
      return this.className != null?"." + this.className:".tf" + this.styleId;
   }

   /**
    * The name is written directly before its value with no separator, so callers pass names that
    * carry their own colon. Adding a name twice lists it twice, and both entries print the later
    * value.
    */
   public void addProperty(String propName, String propValue) {
      if(this.propertyValues == null) {
         this.propertyNames = new LinkedList();
         this.propertyValues = new Hashtable();
      }

      this.propertyNames.add(propName);
      this.propertyValues.put(propName, propValue);
   }

   public String toString() {
      if(this.propertyValues != null) {
         StringBuffer out = new StringBuffer(this.getSelector());
         if(this.isDefault) {
            out.append("\n\t{");
         } else {
            out.append("\n\t{mso-style-parent:style0;\n\t");
         }

         int size = this.propertyNames.size();

         for(int i = 0; i < size; ++i) {
            String propName = (String)this.propertyNames.get(i);
            // Every property but the last ends with a semicolon and a new indented line, and the
            // last one closes the block. Example: a non-default rule with id 12 and property
            // "color:" = "red" renders ".tf12\n\t{mso-style-parent:style0;\n\tcolor:red;}\n".
            if(i < size - 1) {
               out.append(propName);
               out.append(this.propertyValues.get(propName));
               out.append(";\n\t");
            } else {
               out.append(propName);
               out.append(this.propertyValues.get(propName));
               out.append(";}\n");
            }
         }

         return out.toString();
      } else {
         return "";
      }
   }

   public String getFontFamily() {
      return this.fontFamily;
   }

   public String getFontColor() {
      return this.fontColor;
   }

   /**
    * Becomes true with the first addProperty call; toString uses the same test to choose between a
    * block and an empty string.
    */
   public boolean hasProperties() {
      return this.propertyValues != null;
   }
}
