/*
 * Lists every property name from System.getProperties, defaults included, as "key=value" strings
 * in enumeration order, gathered in a Vector and then copied to an array.
 */
package com.syrovel.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/** システムプロパティの一覧を「キー=値」形式で取得する。
  */
public class SystemProperty {
  public static String[] getList() {
    Properties p = System.getProperties();
    Enumeration e = p.propertyNames();
    Vector v = new Vector();
    while(e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String value = p.getProperty(key);
      v.addElement(key+"="+value);
    }
    String[] sa = new String[v.size()];
    for(int i=0; i<v.size(); i++) {
      sa[i] = (String) v.elementAt(i);
    }
    return sa;
  }
}
