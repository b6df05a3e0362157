/*
 * Sorts an array or Vector of objects with a caller-supplied SmartComp and returns an index
 * permutation, reading the input without changing it. The public sort overloads hand off to
 * objectSort or vectorSort, which choose bubble sort, recursive quicksort, or an iterative
 * quicksort finished by an insertion pass, from the type code. Each algorithm appears twice with
 * matching steps, once using array indexing and once using Vector.elementAt. Position k of the
 * result holds the input index of the k-th element in comparator order.
 */
package com.syrovel.util.sort;

import java.util.Vector;

public class SmartSort {
/*************************************************
* Description: Each sort returns the permutation of
*  indices that orders the input; the input itself
*  is not modified.
*************************************************/

   public static final int BUBBLE_SORT  = 1;
   /**
    * Any type code other than Q_SORT or Q_I_SORT, BUBBLE_SORT included, falls through to bubble
    * sort in objectSort and vectorSort.
    */
   public static final int Q_SORT       = 2;
   public static final int Q_I_SORT     = 3;
   
   /**
    * Being a compile-time false constant, the trace print in both inssort methods never runs.
    */
   final static boolean DEBUG           = false;
   /**
    * In the iterative quicksort, ranges whose r - l is at most this are not partitioned and are
    * left for the closing insertion sort.
    */
   final static int     THRESHOLD       = 10;  // Threshold below which inssort() is used
   /**
    * Size of each explicit range stack in the iterative quicksort; every deferred range takes one
    * slot.
    */
   final static int     STACKSIZE       = 64;

   public static int[] sort(int type, Object[] in, SmartComp comp){
      return objectSort(type, in, comp);
   }

   public static int[] sort(int type, Vector in, SmartComp comp){
      return vectorSort(type, in, comp);
   }

   private static int[] objectSort(int type, Object[] in, SmartComp comp){
      if (   type == Q_SORT                  ){
         int[] nIn = new int[in.length];
         for (int i = 0; i < in.length; i++) {
            nIn[i] = i;
         }
         // Without this return, hi would be -1, and (0 + -1) / 2 evaluates to 0, so objectSortQ
         // would read nIn[0] from an empty array.
         if (in.length == 0) return nIn;
         return objectSortQ(nIn, in, 0, in.length-1, comp);
      } else if (type == Q_I_SORT ){
         return objectSortQI(in, comp);
      } else {
         return objectSortB(in, comp);
      }
   }

   private static int[] vectorSort(int type, Vector in, SmartComp comp){
      if (type == Q_SORT) {
         int[] nIn = new int[in.size()];
         for (int i = 0; i < in.size(); i++) {
            nIn[i] = i;
         }
         // Same empty-input guard as in objectSort, for the same reason.
         if (in.size() == 0) return nIn;
         return vectorSortQ(nIn, in, 0, in.size()-1, comp);
      } else if (type == Q_I_SORT){
         return vectorSortQI(in, comp);
      } else {
         return vectorSortB(in, comp);
      }
   }

   private static int[] objectSortB(Object[] a, SmartComp comp){
      int indx[] = new int[a.length];
      int t;
      for (int i = 0; i < indx.length; i++) {
         indx[i] = i;
      }
      // After each pass, every position above lastSwap already holds its final index, so the next
      // pass stops there. A pass with no swap sets i to -1 and ends the loop. Example: keys 3,1,2
      // give indx 1,2,0 with lastSwap 1, then a pass over positions 0..1 finds nothing to swap.
      for (int i = a.length-1; i >= 0; ){
         int lastSwap = -1;
         for (int j = 1; j <= i; j++){
            // Swapping only on a strictly positive result keeps equal elements in input order.
            if (comp.comp(a[indx[j-1]], a[indx[j]]) > 0){
               lastSwap = j-1;
               t = indx[j-1];
               indx[j-1] = indx[j];
               indx[j] = t;
            }
         }
         i = lastSwap;
      }
      return indx;
   }

   private static int[] vectorSortB(Vector a, SmartComp comp){
      int indx[] = new int[a.size()];
      int t;
      for (int i = 0; i < indx.length; i++) {
         indx[i] = i;
      }
      // Passes are shortened with lastSwap exactly as in objectSortB.
      for (int i = a.size()-1; i >= 0; ){
         int lastSwap = -1;
         for (int j = 1; j <= i; j++){
            if (comp.comp(a.elementAt(indx[j-1]), a.elementAt(indx[j])) > 0){
               lastSwap = j-1;
               t = indx[j-1];
               indx[j-1] = indx[j];
               indx[j] = t;
            }
         }
         i = lastSwap;
      }
      return indx;
   }

   private static int[] objectSortQ(int[] nIn, Object[] in, int lo, int hi, SmartComp comp){
      int i = lo;
      int j = hi;
      int t;
      // pivot is an element index, not a position, so the pivot object stays the same while nIn is
      // rearranged. Both scans halt on it, which keeps i and j inside lo..hi.
      int pivot = nIn[(lo+hi)/2];
      do{
         while (comp.comp(in[nIn[i]], in[pivot]) < 0) i++;
         while (comp.comp(in[pivot], in[nIn[j]]) < 0) j--;
         // When the scans meet or cross, positions lo..i-1 hold elements not greater than the
         // pivot and j+1..hi elements not less, and each side is then sorted in place in the
         // shared nIn.
         if (i<j){
            t = nIn[i];
            nIn[i] = nIn[j];
            nIn[j] = t;
            i++;
            j--;
         } else break;
      } while (true);
      if (lo<i-1) objectSortQ(nIn, in, lo, i-1, comp);
      if (j+1<hi) objectSortQ(nIn, in, j+1, hi, comp);
      return nIn;  
   }

   private static int[] vectorSortQ(int[] nIn, Vector in, int lo, int hi, SmartComp comp){
      int i = lo;
      int j = hi;
      int t;
      // Pivot and partitioning follow objectSortQ, with elements fetched through elementAt.
      int pivot = nIn[(lo+hi)/2];
      do{
         while (comp.comp(in.elementAt(nIn[i]), in.elementAt(pivot)) < 0) i++;
         while (comp.comp(in.elementAt(pivot), in.elementAt(nIn[j])) < 0) j--;
         if (i<j){
            t = nIn[i];
            nIn[i] = nIn[j];
            nIn[j] = t;
            i++;
            j--;
         } else break;
      } while (true);
      if (lo<i-1) vectorSortQ(nIn, in, lo, i-1, comp);
      if (j+1<hi) vectorSortQ(nIn, in, j+1, hi, comp);
      return nIn;
   }

   private static int[] objectSortQI(Object[] in, SmartComp comp){
      int lstack[] = new int[STACKSIZE];
      int rstack[] = new int[STACKSIZE];
      int nIn[] = new int[in.length];
      int l = 0;
      int r = in.length - 1;
      int j, stackp;
      int i = 0;
      int t;
      for (i = 0; i < in.length; i++) {
         nIn[i] = i;
      }
      stackp = 0;
      for (;;) {
         // A short range is skipped: the next deferred range is popped, or, with the stack empty,
         // one insertion sort over all of nIn orders every short range still unsorted. Empty input
         // gives r - l = -1 and returns here at once.
         if (r - l <= THRESHOLD) {
            if (stackp == 0) return inssort(in, nIn, comp);
            stackp--;
            l = lstack[stackp];
            r = rstack[stackp];
         }
         i=l;
         j=r;
         // As in objectSortQ, the pivot is held as an element index.
         int pivot = nIn[(l+r) / 2];
         do{
            while (comp.comp(in[nIn[i]], in[pivot]) < 0) i++;
            while (comp.comp(in[pivot], in[nIn[j]]) < 0) j--;
            if (i < j){
               t = nIn[i];
               nIn[i] = nIn[j];
               nIn[j] = t;
               i++;
               j--;
            }else break;
         } while (true);

      // Push the larger partition and continue with the smaller one
      if (i-l > r-j) {
         // Only ranges longer than THRESHOLD are pushed. The other side carries on through l and
         // r, and shorter ones are left to the insertion sort.
         if (i-l > THRESHOLD) {
            lstack[stackp] = l;
            rstack[stackp] = i-1;
            stackp++;
         }
         l = j+1;
      } else {
         if (r-j > THRESHOLD) {
            lstack[stackp] = j+1;
            rstack[stackp] = r;
            stackp++;
         }
         r = i-1;
      }
   } 
}

   private static int[] inssort(Object[] in, int[] nIn, SmartComp comp){
      int t;
      if(DEBUG)System.out.println("SmartSort: starting Insertion sort");
      // Works over the whole index array, taking each index t and shifting it left past larger
      // elements.
      for (int i = 1; i < in.length; i++) {
         t = nIn[i];
         int j;
         // The shift stops at an equal element, so ties keep their order.
         for (j = i-1; j >= 0 && comp.comp(in[nIn[j]], in[t]) > 0; j--) {
            nIn[j+1] = nIn[j];
         }
         nIn[j+1] = t;
      }
   	return nIn;
   }


   private static int[] vectorSortQI(Vector in, SmartComp comp){
      int lstack[] = new int[STACKSIZE];
      int rstack[] = new int[STACKSIZE];
      int nIn[] = new int[in.size()];
      int l = 0;
      int r = in.size() - 1;
      int j, stackp;
      int i = 0;
      int t;
      for (i = 0; i < in.size(); i++) {
         nIn[i] = i;
      }
      stackp = 0;
      for (;;) {
         // Same short-range handling and stack popping as objectSortQI.
         if (r - l <= THRESHOLD) {
            if (stackp == 0) return inssort(in, nIn, comp);
            stackp--;
            l = lstack[stackp];
            r = rstack[stackp];
         }
         i=l;
         j=r;
         int pivot = nIn[(l+r) / 2];
         do{
            while (comp.comp(in.elementAt(nIn[i]), in.elementAt(pivot)) < 0) i++;
            while (comp.comp(in.elementAt(pivot), in.elementAt(nIn[j])) < 0) j--;
            if (i < j){
               t = nIn[i];
               nIn[i] = nIn[j];
               nIn[j] = t;
               i++;
               j--;
            }else break;
         } while (true);

      // Push the larger partition and continue with the smaller one
      if (i-l > r-j) {
         // Pushing follows objectSortQI: only ranges longer than THRESHOLD are deferred.
         if (i-l > THRESHOLD) {
            lstack[stackp] = l;
            rstack[stackp] = i-1;
            stackp++;
         }
         l = j+1;
      } else {
         if (r-j > THRESHOLD) {
            lstack[stackp] = j+1;
            rstack[stackp] = r;
            stackp++;
         }
         r = i-1;
      }
   } 
}

   private static int[] inssort(Vector in, int[] nIn, SmartComp comp){
      int t;
      if(DEBUG)System.out.println("SmartSort: starting Insertion sort");
      // Insertion sort matching the array version, reading elements through elementAt.
      for (int i = 1; i < in.size(); i++) {
         t = nIn[i];
         int j;
         for (j = i-1; j >= 0 && comp.comp(in.elementAt(nIn[j]), in.elementAt(t)) > 0; j--) {
            nIn[j+1] = nIn[j];
         }
         nIn[j+1] = t;
      }
   	return nIn;
   }

}
