package java.util.zip;

public class SmartZipEntry extends ZipEntry {

   public SmartZipEntry(String name){
      super(name);
   }

   public void setCompressedSize(long size){
      this.csize = size;
   }

}
