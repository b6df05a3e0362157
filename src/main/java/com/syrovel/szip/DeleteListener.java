/*
 * Handles the delete confirmation dialog. OK tries to delete the file named by szg.deleteFileName
 * and sets the shared Refresh flag if that works, then takes the same path as Cancel. That path
 * closes the dialog and, if Refresh is set, rebuilds the main frame's directory list before
 * clearing the flag. Closing the window counts as Cancel.
 */
package com.syrovel.szip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

public class DeleteListener implements WindowListener, ActionListener {

   SmartZipGUI szg;

   public DeleteListener(SmartZipGUI szg){
      this.szg = szg;
   }

   void OKButton_Clicked(){
      // File.delete returns false when it fails, so Refresh is left unchanged and the list is not
      // rebuilt because of this delete.
      if ((new File(szg.deleteFileName)).delete()){
         szg.Refresh = true;
      }
      cancelButton_Clicked();
   }

   void cancelButton_Clicked(){
      szg.deleteDialog.dispose();
      if (szg.Refresh){
         szg.mainFrame.newDirList(2);
         // The flag is cleared so that a later Cancel does not rebuild the list again.
         szg.Refresh = false;
      }
   }

   public void actionPerformed(ActionEvent a){
      Object o = a.getSource();
      if (o == szg.deleteOK) { OKButton_Clicked(); return;}
      if (o == szg.deleteCancel) { cancelButton_Clicked(); }
   }

   public void windowClosing(WindowEvent e){
      cancelButton_Clicked();
   }
   public void windowClosed(WindowEvent e){ }
   public void windowDeiconified(WindowEvent e){ }
   public void windowIconified(WindowEvent e){ }
   public void windowActivated(WindowEvent e){ }
   public void windowDeactivated(WindowEvent e){ }
   public void windowOpened(WindowEvent e){ }
}
