/*
 * Subclass of ZipEntry that is built from an entry name and passes compressed-size updates
 * straight to ZipEntry.
 */
package com.syrovel.io;

import java.util.zip.ZipEntry;

public class SmartZipEntry extends ZipEntry {

   public SmartZipEntry(String name){
      super(name);
   }

   public void setCompressedSize(long size){
      super.setCompressedSize(size);
   }

}
