package com.syrovel.util.sort;

/**
 * Only the sign of comp is used, and comparing an element with itself must give 0.
 */
public interface SmartComp {
/*************************************************
* Description: This interface defines the
*  comparison function to use when sorting
*************************************************/

   /****************************************************
   * This method must return a value less than zero if
   *  a is less than b, 0 if a is equal to b and a value
   *  greater than zero if a is greater than b
   ****************************************************/ 
   public int comp(Object a, Object b);
}
