/*
 * Builds and runs the AWT window of a zip-archive manager. It has a main frame with a directory
 * list, a button row and a menu bar, plus modal and modeless dialogs for viewing and saving text,
 * listing and zipping archives, confirming, creating and renaming, compiling, and Base64,
 * Quoted-Printable and UUencode conversion. The constructor reads per-user settings and the
 * localized label texts, either from files beside SmartZip.jar or from entries inside that jar,
 * before it builds any component, because every caption comes from those labels. Most dialogs are
 * built once, kept in fields, reused, and added to winVt so that exit() can dispose them. All
 * shared state lives in this outer class and is read and changed directly by MainFrame and the
 * listener classes; setProperties writes the settings back in a tab-separated key/value form that
 * getProperties reads on the next start.
 */
package com.syrovel.szip;

import com.syrovel.io.Cp932;
import com.syrovel.io.SmartTextChange;
import com.syrovel.io.SmartZip;
import com.syrovel.io.TextProperties;
import com.syrovel.util.MimeEncoding;
import com.syrovel.util.Radix64;
import com.syrovel.util.Uucode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Holds every window, component, caption string and setting of the application as package-visible
 * fields, so that MainFrame and the listener classes, which receive this object, can reach them
 * directly. The instance is usable only after the constructor finishes, because the caption fields
 * are null until getLabelProperty has run.
 */
public class SmartZipGUI{

    static final boolean DEBUG = false;

    /**
     * Character cap for the text dialog. textDialogShow cuts longer text at the first line
     * separator found at or after this index, or at exactly this index when there is no later
     * separator.
     */
    static final int TEXT_MAX = 60000;

    static final String VERSION = "1.17.6 b";

    /**
     * LF and CR are combined into CRLF, which encodeProc writes after each Base64 line. The
     * decoders assume that same two-byte terminator when they step from one line to the next.
     */
    static final byte LF = 0x0a;
    static final byte CR = 0x0d;
    static final byte[] CRLF = { CR, LF };
    /**
     * FONT_SIZE is the default list font size and the size of the menu fonts; FONT_SIZE2 is used
     * for the text-heavy dialogs.
     */
    static final int FONT_SIZE = 12;
    static final int FONT_SIZE2 = 14;
    static final int LINE_HIGHT = 14;
    /**
     * Number of visible rows requested when the main directory list is created.
     */
    static final int LIST_MAX = 24;
    /**
     * LIST_X and LIST_Y are the default list size in pixels. X_OFF and Y_OFF are the extra width
     * and height added around it when the constructor has to compute a frame size because none was
     * saved.
     */
    static final int LIST_X = 780 ;
    static final int LIST_Y = 336; 
    static final int X_OFF = 15;
    static final int Y_OFF = 120;
    static final String FONT_MAIN = "dialog";
    static final String FONT_MAIN_LIST = "dialog";
    static final String FONT_TEXT = "dialog";

    /**
     * Monospaced font for the archive listing dialog, so that the columns of each entry line stay
     * aligned.
     */
    static final String FONT_LIST = "monospaced";

    // menu strings
  
    String  FILE;
    String    OPEN_FILE;
    String    NEW_CREATE;
    String      NEW_DIR;
    String      NEW_FILE;
    String    DELETE;
    String    RENAME;
    String    DIVIDE;
    /**
     * The three volume labels are looked up under the keys "1.44M", "1.2M" and "720K" rather than
     * under their field names.
     */
    String      VOL144M;
    String      VOL12M;
    String      VOL720K;
    String    RESTORE;
    String    EXIT;

    String  VIEW;
    String    DETAIL_VIEW;
    String    LIST_VIEW;
    String  UP_DIR;
    String  DOWN_DIR;
    String  REVIEW;
    String    ALL_VIEW;
    String    ZIP_ONLY;
    String    ZIP_JAR;
    String    JAVA_ONLY;
    String    CLASS_ONLY;
    String    JAVA_CLASS;
    String    DIR_ONLY;
    String    FILE_ONLY;

    String  COMP_MODE;
    String    NORMAL_COMP;
    String    NO_COMP;
    String    WINZIP_COMP;
    String    JAR_COMP;

    String  ETC_L;
    String    FONT_UP;
    String    FONT_DOWN;
    String    EXEC_ACCE_T;
    String    EXEC_ACCE_F;

    String    HELP_L;
    String      ABOUT;
    String    HELP;
    String    SYSTEMPROP;
    String    COMPILE;
    String      UP_DIR2;
    String    ENCODE;

    String LISTING;
    String UNZIP;
    String ZIP_SELECT;
    String UNZIP2;

    String OK_LABEL;
    String EDIT_LABEL;
    String SAVE_LABEL;
    String EXEC_LABEL;
    String CANCEL_LABEL;
    String RECOMPILE_LABEL;

    String TARGET_SELECT;
    String ZIP_ENTRY_LIST;
    String ZIP_ENTRY_VIEWER;
    String TEXT_FILE_VIEWER;
    String ZIP_RESULT;
    String DIVIDE_FILE;
    String UNZIP_RESULT;

    String SYSTEMPROP_TITLE;
    String COMPILE_TITLE;
    String ABOUT_TITLE;
    String HELP_TITLE;
    /**
     * Five titles indexed by confirmOpt - 1. Entries 2 and 4 are both read from the
     * OVER_WRITE_TITLE key; CONFIRM_DIALOG below follows the same layout for the message text.
     */
    String[] CONFIRM_TITLE;
    String NEW_DIR_TITLE;
    String RENAME_TITLE;
    String ERROR_TITLE;
    String SAVE_TITLE;
    String ENCODE_TITLE;

    String[] CONFIRM_DIALOG;
    String NL_LABEL;
    String ENC_LABEL;
    String NONE_LABEL;

    String CANNOT_UP_DIR;
    String INPUT_ZIP_FILE;
    String NO_SELECTED_FILE;
    String PLEASE_SELECT_FILE;
    String CANNOT_ZIP_DRIVE;
    String CANNOT_DOWN_DIR;
    String CANNOT_DELETE_FILE;
    String CANNOT_OPERATE_DRIVE;
    String INVALID_DIR_NAME;
    String MOVE_SUCH_A_DRIVE;
    String FILE_ALREADY_EXISTS;
    String CANNOT_RENAME_SELECTED;
    String CANNOT_RENAME_DRIVE;
    String INVALID_FILE_NAME;
    String FILE_SIZE_ILLEGAL;
    String CANNOT_EDIT_FILE;
    String DELETE_FAILURE;
    String RESTORE_FAILED;
    String DIVIDE_FAULT;

    /**
     * Directory the application starts in. It is taken from the saved properties only if that path
     * still exists; otherwise the constructor uses the absolute path of ".". setProperties writes
     * it back on save.
     */
    String currentPath;
    /**
     * Set equal to currentPath by the constructor and shown in the title of the zip target dialog.
     */
    String baseDirectory;
    String lineSeparator;
    String fileSeparator;
    String osName;
    String javaVersion;

    File dir;
    List mainList;
    Button upButton;
    Button encodeButton;
    Panel mainPanel2;

    Button listButton; 
    Button unzipButton;
    Button zipButton;

    /**
     * Dialogs added here when they are created. exit() disposes each one when the process must
     * stay alive.
     */
    Vector winVt;

    Dialog textDialog;
    TextArea textArea;
    Button textOK;
    Label textLabel;
    Button textEdit;
    Panel textPanel;
    TextListener textListener;
    /**
     * Set on every textDialogShow call. It chooses the title prefix and whether the text area is
     * editable, which is only the case for value 0.
     */
    int textDialogOpt;  // 0 editable text, 1 read-only text, 2 unzip result,
                        // 3 zip entry, 4 zip result, 5 divided file

    Dialog listingDialog;
    /**
     * The listing dialog, its list and its buttons are built on the first listingDialogShow call
     * and then reused; only the list contents and the title change between calls.
     */
    List listingList;
    Button listingClose;
    Button listingView;
    Button listingUnzip;
    /**
     * Archive whose entries the listing dialog currently shows. listingDialogShow stores it and
     * applies the current compressionMode to it.
     */
    SmartZip smartZip;
    Panel listingPanel;
    ListingListener listingListener;

    Dialog zipDialog;
    List zipList;
    Panel zipPanel1;
    Panel zipPanel2;
    Label zipLabel;
    TextField zipText;
    Button executeButton;
    Button cancelButton;

    Dialog errorDialog;
    Button errorOK;

    Dialog aboutDialog;
    Button aboutOK;
    AboutListener aboutListener;

    Dialog helpDialog;
    TextArea helpArea;
    Button helpOK;
    Panel helpPanel;
    String helpText;
    String propText;
    String compText;
    HelpListener helpListener;

    Dialog confirmDialog;
    Label confirmLabel;
    Button confirmOK;
    Button confirmCancel;
    Panel confirmPanel;
    String confirmFileName;
    /**
     * One-based option passed to confirmDialogShow; values 1 to 5 index CONFIRM_TITLE and
     * CONFIRM_DIALOG. EncodeListener uses 5 when the chosen output file already exists.
     */
    int confirmOpt;

    String deleteFileName;
    Dialog deleteDialog;
    Button deleteOK;
    Button deleteCancel;

    Dialog newDirDialog;
    Panel newDirPanel1;
    Panel newDirPanel2;
    Label newDirLabel;
    TextField newDirText;
    Button newDirOK;
    Button newDirCancel;

    Dialog renameDialog;
    Panel renamePanel1;
    Panel renamePanel2;
    Label renameLabel;
    TextField renameText;
    Button renameOK;
    Button renameCancel;
    String renameFileName;

    Dialog saveDialog;
    CheckboxGroup saveNL;
    Checkbox saveLF;
    Checkbox saveCRLF;
    Checkbox saveCR;
    Checkbox saveCRCRLF;
    CheckboxGroup saveEnc;
    Checkbox saveSJIS;
    Checkbox saveEUCJIS;
    Checkbox saveJIS;
    Panel savePanel1;
    Panel savePanel2;
    Panel savePanel3;
    Panel savePanel3_1;
    Panel savePanel3_2;
    Button saveOK;
    Button saveCancel;
    TextField saveTextField;
    /**
     * Full path of the file shown in the text dialog. The save dialog puts its last path segment
     * in the name field, and saveTextFile writes to this path.
     */
    String textFileName;
    String newTextFileName;

    Dialog compileDialog;
    TextArea compileArea;
    Button compileOK;
    Button compileRe;
    Panel compilePanel;
    String compilePath;
    String compileFname;

    Dialog encodeDialog;
    CheckboxGroup encodeMode;
    Checkbox encodeEnc;
    Checkbox encodeDec;
    CheckboxGroup encodeType;
    Checkbox encodeBase64;
    Checkbox encodeQuotedP;
    Checkbox encodeUUe;
    Panel encodePanel1;
    Panel encodePanel2;
    Panel encodePanel3;
    Panel encodePanel3_1;
    Panel encodePanel3_2;
    Button encodeOK;
    Button encodeCancel;
    TextField encodeTextField;
    /**
     * inputEncodeFileName is the file read by encodeProc; encodeFileName is the output path, first
     * set to "<name>.tmp" and then replaced by the checked path. newEncodeFileName holds the path
     * of an existing target while the overwrite confirmation is open.
     */
    String inputEncodeFileName;
    String encodeFileName;
    String newEncodeFileName;
    /**
     * Checkbox captions. encodeProc tells the selected mode and type apart by comparing labels
     * with these same strings, so a caption must change here and nowhere else.
     */
    String encodeString = "Encode";
    String decodeString = "Decode";
    String base64String = "Base64";
    String quotedString = "Quoted-Printable";
    String uuencodeString = "UUencode";

    MenuBar mainMenuBar;
    Menu fileMenu;
    Menu newMenu;
    Menu divideMenu;
    Menu viewMenu;
    Menu compMenu;
    Menu etcMenu;
    Menu helpMenu;

    Font menuFont;
    Font menuBoldFont ;

    MenuItem execAcceItemFalse;
    MenuItem execAcceItemTrue;

    MenuItem detailviewItem;
    MenuItem allViewItem;
    MenuItem zipOnlyItem;
    MenuItem zipJarItem;
    MenuItem javaOnlyItem;
    MenuItem classOnlyItem;
    MenuItem javaClassItem;
    MenuItem dirOnlyItem;
    MenuItem fileOnlyItem;

    /**
     * View filter number read from the properties file and handed to mainFrame.menuItemRefresh
     * during construction; it is written back by setProperties.
     */
    int viewMode;
    MenuItem normalCompItem;
    MenuItem noCompItem;
    MenuItem winzipCompItem;
    MenuItem jarCompItem;


    /**
     * detailView is the saved detail or list view choice. detailOK turns false on Java 1.1.1 to
     * 1.1.3, and the menu then marks the detail view with a bold font instead of swapping the item
     * label.
     */
    boolean detailView = false;
    boolean detailOK = true;

    MainFrame mainFrame;

    /**
     * These flags are shared between dialogs and listeners. zipDialogVisible and
     * listingDialogVisible tell textDialogClose which window to return to, and Refresh asks the
     * next text or zip dialog close to reload the directory list with newDirList(2).
     */
    volatile boolean zipDialogVisible = false;

    volatile boolean listingDialogVisible = false;
    volatile boolean setBaseDirectory = false;
    volatile boolean Refresh = false;
    /**
     * Set by saveDialogShow, read by saveTextFile. They say whether the newline and encoding
     * choices were shown, and therefore whether their selections should be applied.
     */
    volatile boolean saveNLVisible = false;
    volatile boolean saveEncVisible = false;

    Cursor defaultCursor;
    Cursor waitCursor;

    static final int LANG_EN = 0;
    static final int LANG_JA = 1;

    /**
     * Stays -1 when the locale is used and its language is not Japanese. Both getPropertyFile and
     * getNL_Label then take their non-English branch: getText instead of getTextC, and the
     * newline-only label.
     */
    int lang = -1;

    String EXEC_ACCE;
    static final int EXEC_ACCE_INDEX = 3; 

    /**
     * File name looked for in the class path. It locates the directory for the settings and label
     * files and is opened as an archive to read the default label texts.
     */
    static final String MY_JAR_FILE = "SmartZip.jar";
    String myJarPath;
    String propertiesFileName;
    String userName;
    Properties userProperties;

    int fontSize = FONT_SIZE;
    /**
     * When true, pressing Enter in the encode name field runs the conversion like the OK button;
     * it also decides which of the two acceleration menu items is shown.
     */
    volatile boolean Accelerate = false;

    int locationX = 50;
    int locationY = 50;
    int compressionMode = SmartZip.NORMAL_COMPRESSION;
    /**
     * Zero shows the JAR item in the normal font; any other value shows it bold in
     * compModeItemSetFont.
     */
    int jarTypeArc;

    /**
     * A value of 0 means no size was saved. The constructor then derives mainW and mainH from the
     * frame insets, and leaves the button panel at its natural size.
     */
    int mainW;
    int mainH;

    int listW = LIST_X;
    int listH = LIST_Y;

    int panel2W;
    int panel2H;

    /**
     * Newline and encoding information of the text being viewed, set outside this class. When it
     * is null, or its effectable flag is false, the text dialog hides the save/edit button and the
     * save dialog preselects nothing.
     */
    volatile TextProperties textProperties;
    String restoreFileName;

    Class compileClass;

    /**
     * Created on first use by compile and kept for later compilations.
     */
    com.syrovel.util.Compiler compObj;

    Locale locale;
    String langString;
    String countryString;

    byte[] htb = {(byte)0x09};
    /**
     * One tab character. It separates key, "=" and value in the settings file that setProperties
     * writes, and key and value in the label texts parsed by getLabel.
     */
    String HT = new String(htb);

    /**
     * When true, neither a missing jar nor exit() ends the process; exit() then only disposes the
     * windows.
     */
    boolean no_exit = false;

    /**
     * The order matters. The language is fixed first, then the jar directory and user name that
     * make up the settings path, then the settings, and then the labels. Component building comes
     * last because every button and menu caption is a label field that stays null until
     * getLabelProperty has run.
     */
    public SmartZipGUI(boolean useLocale, boolean no_exit){

        this.no_exit = no_exit;
        winVt = new Vector();

        defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);

        locale = Locale.getDefault();
        // With useLocale, only a "ja" language selects Japanese, and lang otherwise stays -1.
        // Without it, English is forced and the country is left null, so label file names never
        // get a country suffix.
        if(useLocale){
            langString = locale.getLanguage();
            countryString = locale.getCountry();
            if(langString.equals("ja"))
                lang = LANG_JA;
        }
        else{
            langString = "en";
            countryString = null;
            lang = LANG_EN;
        }

        // If SmartZip.jar is not on the class path, the process ends with status 1 unless no_exit
        // was requested.
        myJarPath = getMyJarPath();
        if(myJarPath == null){
            System.out.println(" SmartZip.jar is not found ! ");
            if(!this.no_exit)
                System.exit(1);
        }

        lineSeparator = System.getProperty("line.separator");
        fileSeparator = System.getProperty("file.separator");
        osName = System.getProperty("os.name");
        userName = System.getProperty("user.name");
        javaVersion = System.getProperty("java.version");
        // Exact version strings are compared, so only these three releases switch the detail view
        // menu to its bold-font form.
        if(javaVersion.equals("1.1.3") || javaVersion.equals("1.1.2")
                                       || javaVersion.equals("1.1.1"))
            detailOK = false;

        // For example, a jar directory "." and user "guest" on a system whose file separator is
        // "/" give "./Szip.guest.properties", which makes the settings file per user.
        propertiesFileName = myJarPath + fileSeparator + "Szip." + userName + ".properties";

        getProperties();

        getLabelProperty();

        // getProperties sets currentPath only for a saved path that still exists; in every other
        // case the working directory is used.
        if(currentPath == null){
            dir = new File(".");
            currentPath = dir.getAbsolutePath();
        }
        else
            dir = new File(currentPath);
        baseDirectory = currentPath;

        mainFrame = new MainFrame(this); 

        mainFrame.setLocation(locationX,locationY);

        // Example: insets of left 4, right 4, top 30 and bottom 4 give a width of 4 + 4 + 780 + 15
        // = 803 and a height of 30 + 4 + 336 + 120 = 490. A saved size skips this calculation.
        if(mainW == 0){
            mainW = mainFrame.getInsets().left + mainFrame.getInsets().right + LIST_X + X_OFF;
            mainH = mainFrame.getInsets().top + mainFrame.getInsets().bottom + LIST_Y + Y_OFF;
        }
        mainFrame.setSize(mainW,mainH);
        mainFrame.setFont(new Font(FONT_MAIN,Font.PLAIN,FONT_SIZE));
        mainList = new List(LIST_MAX, false);  // 24 rows

        mainList.setSize(listW,listH);

        mainList.setFont(new Font(FONT_MAIN_LIST,Font.PLAIN,fontSize));

        // The frame listens for both double-click actions and selection changes on the list.
        mainList.addActionListener(mainFrame);
        mainList.addItemListener(mainFrame);

        Panel mainPanel = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));
        mainPanel.setBackground(SystemColor.menu);

        mainPanel2 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));
        mainPanel2.setBackground(SystemColor.menu);

        upButton = new Button(UP_DIR2);
        encodeButton = new Button(ENCODE);
        listButton = new Button(LISTING);
        unzipButton = new Button(UNZIP);
        zipButton = new Button(ZIP_SELECT);

        upButton.addActionListener(mainFrame);
        encodeButton.addActionListener(mainFrame);
        listButton.addActionListener(mainFrame);
        unzipButton.addActionListener(mainFrame);
        zipButton.addActionListener(mainFrame);

        mainPanel2.add(upButton);
        mainPanel2.add(listButton);
        mainPanel2.add(unzipButton);
        mainPanel2.add(zipButton);

        mainPanel2.add(encodeButton);

        // The saved button panel size is applied only when the properties file provided one.
        if(panel2W != 0){
            mainPanel2.setSize(panel2W,panel2H);
        }

        // The button row goes at the top and the directory list at the bottom, both using the
        // frame's border layout.
        mainFrame.add("North", mainPanel2);

        mainFrame.add("South", mainList);
        // --- set Menu Bar  

        mainMenuBar = new MenuBar();
        menuFont = new Font("sansserif",Font.PLAIN, FONT_SIZE);
        menuBoldFont = new Font("sansserif",Font.BOLD, FONT_SIZE);

        // Each submenu registers the frame as its action listener, so the item clicks are handled
        // by MainFrame, which tells them apart by their label text.
        fileMenu = new Menu(FILE);
        fileMenu.setFont(menuFont);
        fileMenu.addActionListener(mainFrame);

        MenuItem openFileItem = new MenuItem(OPEN_FILE);
        openFileItem.setFont(menuFont);
        fileMenu.add(openFileItem);

        fileMenu.addSeparator();

        newMenu = new Menu(NEW_CREATE);
        newMenu.setFont(menuFont);
        newMenu.addActionListener(mainFrame);
        MenuItem newDirItem = new MenuItem(NEW_DIR);
        newDirItem.setFont(menuFont);
        newMenu.add(newDirItem);
        MenuItem newFileItem = new MenuItem(NEW_FILE);
        newFileItem.setFont(menuFont);
        newMenu.add(newFileItem);
        fileMenu.add(newMenu);

        fileMenu.addSeparator();

        MenuItem deleteItem = new MenuItem(DELETE);
        deleteItem.setFont(menuFont);
        fileMenu.add(deleteItem);

        MenuItem renameItem = new MenuItem(RENAME);
        renameItem.setFont(menuFont);
        fileMenu.add(renameItem);

        fileMenu.addSeparator();

        divideMenu = new Menu(DIVIDE);
        divideMenu.setFont(menuFont);
        divideMenu.addActionListener(mainFrame);
        MenuItem vol144mItem = new MenuItem(VOL144M);
        vol144mItem.setFont(menuFont);
        divideMenu.add(vol144mItem);
        MenuItem vol12mItem = new MenuItem(VOL12M);
        vol12mItem.setFont(menuFont);
        divideMenu.add(vol12mItem);
        MenuItem vol720kItem = new MenuItem(VOL720K);
        vol720kItem.setFont(menuFont);
        divideMenu.add(vol720kItem);
        fileMenu.add(divideMenu);

        MenuItem restoreItem = new MenuItem(RESTORE);
        restoreItem.setFont(menuFont);
        fileMenu.add(restoreItem);

        fileMenu.addSeparator();

        MenuItem exitItem = new MenuItem(EXIT);
        exitItem.setFont(menuFont);
        fileMenu.add(exitItem);

        mainMenuBar.add(fileMenu);

        viewMenu = new Menu(VIEW);
        viewMenu.setFont(menuFont);
        viewMenu.addActionListener(mainFrame);

        MenuItem reviewItem = new MenuItem(REVIEW);
        reviewItem.setFont(menuFont);
        viewMenu.add(reviewItem);

        viewMenu.addSeparator();

        // When detail view is supported, one item toggles between the two views and its label
        // names the view that a click switches to.
        if(detailOK){
            if(detailView){
                detailviewItem = new MenuItem(LIST_VIEW);
                detailviewItem.setFont(menuFont);
            }
            else{
                detailviewItem = new MenuItem(DETAIL_VIEW);
                detailviewItem.setFont(menuFont);
            }
        }
        else{  // Java 1.1.1 to 1.1.3
            detailviewItem = new MenuItem(DETAIL_VIEW);
            if(detailView)
                detailviewItem.setFont(menuBoldFont);
            else
                detailviewItem.setFont(menuFont);
        }

        viewMenu.add(detailviewItem);

        viewMenu.addSeparator();

        MenuItem upDirItem = new MenuItem(UP_DIR);
        upDirItem.setFont(menuFont);
        viewMenu.add(upDirItem);

        viewMenu.addSeparator();

        allViewItem = new MenuItem(ALL_VIEW);
        allViewItem.setFont(menuFont);
        viewMenu.add(allViewItem);

        zipOnlyItem = new MenuItem(ZIP_ONLY);
        zipOnlyItem.setFont(menuFont);
        viewMenu.add(zipOnlyItem);

        zipJarItem = new MenuItem(ZIP_JAR);
        zipJarItem.setFont(menuFont);
        viewMenu.add(zipJarItem);

        javaOnlyItem = new MenuItem(JAVA_ONLY);
        javaOnlyItem.setFont(menuFont);
        viewMenu.add(javaOnlyItem);

        classOnlyItem = new MenuItem(CLASS_ONLY);
        classOnlyItem.setFont(menuFont);
        viewMenu.add(classOnlyItem);

        javaClassItem = new MenuItem(JAVA_CLASS);
        javaClassItem.setFont(menuFont);
        viewMenu.add(javaClassItem);

        dirOnlyItem = new MenuItem(DIR_ONLY);
        dirOnlyItem.setFont(menuFont);
        viewMenu.add(dirOnlyItem);

        fileOnlyItem = new MenuItem(FILE_ONLY);
        fileOnlyItem.setFont(menuFont);

        // Runs after fileOnlyItem is created but before it is added to the menu, passing the saved
        // viewMode and 0.
        mainFrame.menuItemRefresh(viewMode,0);

        viewMenu.add(fileOnlyItem);

        mainMenuBar.add(viewMenu);

        compMenu = new Menu(COMP_MODE);
        compMenu.setFont(menuFont);
        compMenu.addActionListener(mainFrame);

        normalCompItem = new MenuItem(NORMAL_COMP);
        noCompItem = new MenuItem(NO_COMP);
        winzipCompItem = new MenuItem(WINZIP_COMP);
        jarCompItem = new MenuItem(JAR_COMP);

        // Needs all four compression items to exist, because it sets the font of each one.
        compModeItemSetFont();

        compMenu.add(normalCompItem);
        compMenu.add(noCompItem);
        compMenu.add(winzipCompItem);
        compMenu.add(jarCompItem);

        mainMenuBar.add(compMenu);

        // -------- option menu

        etcMenu = new Menu(ETC_L);
        etcMenu.setFont(menuFont);
        etcMenu.addActionListener(mainFrame);

        MenuItem fontUpItem = new MenuItem(FONT_UP);
        fontUpItem.setFont(menuFont);
        etcMenu.add(fontUpItem);

        MenuItem fontDownItem = new MenuItem(FONT_DOWN);
        fontDownItem.setFont(menuFont);
        etcMenu.add(fontDownItem);

        etcMenu.addSeparator();

        execAcceItemFalse = new MenuItem(EXEC_ACCE_F);
        execAcceItemTrue = new MenuItem(EXEC_ACCE_T);
        execAcceItemFalse.setFont(menuFont);
        execAcceItemTrue.setFont(menuFont);

        // Only one of the two acceleration items is put in the menu, the one matching the current
        // setting; EXEC_ACCE records its label.
        if(Accelerate){
            EXEC_ACCE = EXEC_ACCE_T;
            etcMenu.add(execAcceItemTrue);
        }
        else{
            EXEC_ACCE = EXEC_ACCE_F;
            etcMenu.add(execAcceItemFalse);
        }

        mainMenuBar.add(etcMenu);

        helpMenu = new Menu(HELP_L);
        helpMenu.setFont(menuFont);
        helpMenu.addActionListener(mainFrame);

        MenuItem helpItem = new MenuItem(HELP);
        helpItem.setFont(menuFont);
        helpMenu.add(helpItem);

        helpMenu.addSeparator();

        MenuItem aboutItem = new MenuItem(ABOUT);
        aboutItem.setFont(menuFont);
        helpMenu.add(aboutItem);

        helpMenu.addSeparator();

        MenuItem systemPropItem = new MenuItem(SYSTEMPROP);
        systemPropItem.setFont(menuFont);
        helpMenu.add(systemPropItem);

        // The compile item appears only when Compiler.isInclude() reports true; otherwise nothing
        // in the menus leads to compile.
        if(com.syrovel.util.Compiler.isInclude()){
            MenuItem compileItem = new MenuItem(COMPILE);
            compileItem.setFont(menuFont);
            helpMenu.add(compileItem);
        }

        // The help menu is attached with setHelpMenu rather than add, which lets the platform
        // place it in its help position.
        mainMenuBar.setHelpMenu(helpMenu);

        mainFrame.setMenuBar(mainMenuBar);

        mainList.setSize(listW,listH);
        // pack() to the size set above (or taller, so that the list fits)
        mainFrame.setPreferredSize(new Dimension(mainW, Math.max(mainH, mainFrame.getPreferredSize().height)));

        // pack() lays the frame out at the preferred size set just above. mainFrame.start() runs
        // before the frame is shown.
        mainFrame.pack();
        mainFrame.start();
        mainFrame.show();

        mainFrame.repaint();

    }

    /**
     * With no_exit, each window in winVt and then the main frame are disposed and mainFrame is set
     * to null, which ends this instance while the virtual machine keeps running. Otherwise
     * System.exit(0) ends the process.
     */
    public void exit(){     
        if(no_exit){
            for(int i=0;i < winVt.size();i++){
                Window w = (Window)winVt.elementAt(i);
                if(w != null){
                    w.dispose();
                    w = null;
                }
            }
            mainFrame.dispose();
            mainFrame = null;
        }
        else
            System.exit(0);
    }

    /**
     * Shows the active compression mode in bold and the other two in plain text. A compressionMode
     * value that matches none of the three constants leaves those three fonts unchanged. The JAR
     * item is set separately from jarTypeArc.
     */
    public void compModeItemSetFont(){
        if(compressionMode == SmartZip.NORMAL_COMPRESSION){
            normalCompItem.setFont(menuBoldFont);
            noCompItem.setFont(menuFont);
            winzipCompItem.setFont(menuFont);
        }
        else if(compressionMode == SmartZip.NO_COMPRESSION){
            normalCompItem.setFont(menuFont);
            noCompItem.setFont(menuBoldFont);
            winzipCompItem.setFont(menuFont);
        }
        else if(compressionMode == SmartZip.WINZIP_COMPATIBLE){
            normalCompItem.setFont(menuFont);
            noCompItem.setFont(menuFont);
            winzipCompItem.setFont(menuBoldFont);
        }

        if(jarTypeArc == 0){
            jarCompItem.setFont(menuFont);
        }
        else{
            jarCompItem.setFont(menuBoldFont);
        }
    }

    /**
     * Shows text in a modal dialog that is built on the first call and reused afterwards. The
     * title comes from textDialogOpt, and the text is passed through Cp932.toCp932 before display.
     * The dialog is packed, made 100 pixels taller, and centred on the main frame with the left
     * edge kept at zero or more. Because the dialog is modal, show() returns only after it is
     * closed.
     */
    public void textDialogShow(String text,int textDialogOpt,
                               String fileName    // fileName is for title
                               ){      

        this.textDialogOpt = textDialogOpt;

        String newTitle;
        if(textDialogOpt  == 1 || textDialogOpt == 0){
            newTitle = TEXT_FILE_VIEWER + " [" + fileName + "]";
        }
        else if(textDialogOpt == 2){
            newTitle = UNZIP_RESULT + " [" + fileName + "]";
        }
        else if(textDialogOpt == 3){
            newTitle = ZIP_ENTRY_VIEWER + " [" + fileName + "]";
        }
        else if(textDialogOpt == 4){
            newTitle = ZIP_RESULT + " [" + fileName + "]";
        }
        else if(textDialogOpt == 5){
            newTitle = DIVIDE_FILE + " [" + fileName + "]";
        }
        else{
            newTitle = "";
        }

        String showText = null;

        // Example: 70,000 characters with the first separator after index 60,000 at 60,010 show
        // characters 0 to 60,009, a separator and the "too long" note. With no separator after
        // index 60,000, exactly 60,000 characters are kept and no note is added.
        if(text.length() > TEXT_MAX){
            int r = text.indexOf(lineSeparator,TEXT_MAX);
            if(r == -1){
                showText = text.substring(0,TEXT_MAX);
            }
            else{
                showText = text.substring(0,r) + lineSeparator +
                           "Sorry,listing too long.";
            }

        }
        else
            showText = text;

        if(textDialog == null){
            textDialog = new Dialog(mainFrame,true);
            winVt.addElement(textDialog);
            textDialog.addNotify();
            textDialog.setFont(new Font(FONT_TEXT,Font.PLAIN,FONT_SIZE2));
            textArea = new TextArea(Cp932.toCp932(showText));
            if(textDialogOpt == 0)
                textArea.setEditable(true);
            else
                textArea.setEditable(false);

            textArea.setBackground(Color.white);
            textOK = new Button(OK_LABEL);
            textEdit = new Button();

            textLabel = new Label();
            // The save/edit button is shown only when getNL_Label returns a label. The button
            // reads Save for editable text (option 0) and Edit otherwise.
            String nl_enc_lbl = getNL_Label();
            if(nl_enc_lbl != null){
                textLabel.setText(nl_enc_lbl);
                if(textDialogOpt == 0)
                    textEdit.setLabel(SAVE_LABEL);  
                else
                    textEdit.setLabel(EDIT_LABEL);
                textEdit.setVisible(true);
            }
            else{
                textLabel.setText("");
                textEdit.setVisible(false);
            }

            textPanel = new Panel(new FlowLayout(FlowLayout.CENTER,20,10));
            textPanel.add(textOK);

            textPanel.add(textLabel);
            textPanel.add(textEdit);

            textListener = new TextListener(this);
            textOK.addActionListener(textListener);
            textEdit.addActionListener(textListener);
            textDialog.addWindowListener(textListener);
            textDialog.add("Center",textArea);
            textDialog.add("South",textPanel);
        }
        else{
            textArea.setText(Cp932.toCp932(showText));
            if(textDialogOpt == 0)
                textArea.setEditable(true);
            else
                textArea.setEditable(false);

            textOK.setLabel(OK_LABEL);

            String nl_enc_lbl = getNL_Label();
            if(nl_enc_lbl != null){
                textLabel.setText(nl_enc_lbl);
                if(textDialogOpt == 0)
                    textEdit.setLabel(SAVE_LABEL);  
                else
                    textEdit.setLabel(EDIT_LABEL);
                textEdit.setVisible(true);
            }
            else{
                textLabel.setText("");
                textEdit.setVisible(false);
            }
        }

        // Title, packing, extra height and position are set on every call, including reuse, so the
        // dialog fits the new text.
        textDialog.setTitle(newTitle);
        textDialog.pack();
        Dimension d = textDialog.getSize();
        d.setSize(d.width, d.height + 100);
        textDialog.setSize(d);

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = textDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        textDialog.setLocation(x,y);

        textDialog.show();

        if(textDialogOpt == 0){
            textArea.requestFocus();
        }

        System.gc();
    }

    /**
     * Returns null when there are no effective text properties. Otherwise it returns "newline :
     * <separator>", with the encoding appended only for Japanese. NONE_LABEL stands in for a zero
     * separator number or a null encoding name.
     */
    public String getNL_Label(){
        if(textProperties == null)
            return null;
        else if(!textProperties.effectable)
            return null;
        else{
            String enc = null;
            if(textProperties.encString != null){
                enc = textProperties.encString;
            }
            else{
                enc = NONE_LABEL;
            }

            String nl = null;
            if(textProperties.lineSeparatorNo != 0){
                nl = textProperties.lineSeparatorString;
            }
            else{
                nl = NONE_LABEL;
            }
            
            if(lang == LANG_JA){
                return NL_LABEL + " : " + nl + "  " + ENC_LABEL + " : " + enc;
            }
            else{
                return NL_LABEL + " : " + nl;
            }
        }
    }

    /**
     * Disposes the text dialog, then returns control in order. It closes the zip dialog if that is
     * open, shows the modal listing dialog again if the text came from it, and otherwise reloads
     * the directory list when Refresh was set.
     */
    public void textDialogClose(){  
        textDialog.dispose();
        System.gc();
        if(zipDialogVisible){
            zipDialogClose();
        }

        if(listingDialogVisible){
            listingDialog.show();
        }

        else if(Refresh){
            mainFrame.newDirList(2);
            Refresh = false;
        }
    }

    /**
     * Modeless dialog for choosing files to zip, built once and cleared on reuse. The location is
     * computed from the dialog's previous bounds before pack(), so on the first call it is centred
     * using the initial 150 x 200 size.
     */
    public void zipDialogShow(){
        if(zipDialog == null){
            zipDialog = new Dialog(mainFrame,false);
            winVt.addElement(zipDialog);
            zipDialog.addNotify();
            zipDialog.setSize(150,200); 
            zipPanel1 = new Panel(new FlowLayout(FlowLayout.CENTER,5,0));
            zipPanel2 = new Panel(new FlowLayout(FlowLayout.CENTER,20,5));
            zipList = new List(10);
   
            ZipListener zipListener = new ZipListener(this);
            zipList.addActionListener(zipListener);
            zipList.addItemListener(zipListener);

            zipLabel = new Label("Zip File Name",Label.LEFT);
            zipText = new TextField(16);
            zipText.setBackground(Color.white);
            zipText.addActionListener(zipListener);

            zipPanel1.add(zipLabel);
            zipPanel1.add(zipText);

            executeButton = new Button(EXEC_LABEL);
            cancelButton = new Button(CANCEL_LABEL);
            executeButton.addActionListener(zipListener);
            cancelButton.addActionListener(zipListener);

            zipDialog.addWindowListener(zipListener);

            zipPanel2.add(executeButton);
            zipPanel2.add(cancelButton);


            zipDialog.add("North",zipList);
            zipDialog.add("Center",zipPanel1);
            zipDialog.add("South",zipPanel2);
        }
        else{
            zipList.removeAll();
            zipText.setText("");
        }        
        zipDialog.setTitle(TARGET_SELECT + " [" + baseDirectory + "]");    
        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = zipDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        int y = r1.y +  (r1.height - r2.height) / 2;
        zipDialog.setLocation(x,y);
        zipDialog.setResizable(true);

        zipDialog.pack();
        zipDialog.show();
    }

    /**
     * Puts the main list back into single selection and clears the zip and base-directory flags.
     * If a refresh is pending, it reloads the directory list and clears the flag.
     */
    public void zipDialogClose(){
        zipDialog.dispose();

        mainList.setMultipleMode(false);
        zipDialogVisible = false;
        setBaseDirectory = false;

        if(Refresh){
            mainFrame.newDirList(2);
            Refresh = false;
        }
    }

    /**
     * Modal listing of archive entries. The archive is stored and given the current compression
     * mode before anything is shown, so the View and Unzip actions use that mode. Components are
     * added to the dialog only on creation, and a reused dialog is only emptied and refilled.
     */
    public void listingDialogShow(SmartZip smartZip,String[] result,String fileName){
        boolean dialogExisted = false;

        this.smartZip = smartZip;
        smartZip.setCompressionMode(compressionMode);
        if(listingDialog == null){
            listingDialog = new Dialog(mainFrame,true);  // modal dialog
            winVt.addElement(listingDialog);
            listingDialog.addNotify();
            listingDialog.setFont(new Font(FONT_LIST,Font.PLAIN,FONT_SIZE));

            listingDialog.setSize(400,300); 
            listingListener = new ListingListener(this);

            listingPanel = new Panel(new FlowLayout(FlowLayout.CENTER,80,5));
            listingClose = new Button(OK_LABEL);
            listingView = new Button(VIEW);
            listingUnzip = new Button(UNZIP2);

            listingPanel.add(listingClose);
            listingPanel.add(listingView);
            listingPanel.add(listingUnzip);

            listingClose.addActionListener(listingListener);
            listingView.addActionListener(listingListener);
            listingUnzip.addActionListener(listingListener);
            listingDialog.addWindowListener(listingListener);
            listingList = new List(10);
            listingList.setSize(350,250);
            listingList.addActionListener(listingListener);
        }
        else{
            listingList.removeAll();
            dialogExisted = true;
        }

        // Set on every call so that a font size changed since the last listing applies to the new
        // entries.
        listingList.setFont(new Font(FONT_LIST,Font.PLAIN,fontSize));
        for(int i = 0;i < result.length;i++){
            listingList.add(Cp932.toCp932(result[i]));
        } 

        if(!dialogExisted){
            listingDialog.add("Center",listingList);
            listingDialog.add("South",listingPanel);
        }

        listingDialog.setTitle(ZIP_ENTRY_LIST + " [" + fileName + "]");
        listingDialog.pack();

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = listingDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        listingDialog.setLocation(x,y);

        // Set before show() because the modal show blocks. Listeners and textDialogClose must see
        // the flag while the dialog is open.
        listingDialogVisible = true;
        listingDialog.show();
    }

    /**
     * Restores single selection on the main list, clears the visibility flag and brings the main
     * frame to the front.
     */
    public void listingDialogClose(){
        listingDialog.dispose();

        mainList.setMultipleMode(false);
        listingDialogVisible = false;

        System.gc();
        mainFrame.toFront();
    }

    /**
     * Builds a new modal dialog on every call, with the message in a label. It is packed, not
     * resizable, and centred on the main frame with the left edge kept at zero or more.
     */
    public void errorDialogShow(String message){
        errorDialog = new Dialog(mainFrame,true);
        errorDialog.addNotify();
        errorDialog.setFont(new Font(FONT_TEXT,Font.PLAIN,FONT_SIZE2));   
        Label message_label = new Label(message);
        errorOK = new Button(OK_LABEL);
        Container errorPanel1 = new Panel();
        errorPanel1.add(message_label);
        Container errorPanel2 = new Panel();
        errorPanel2.add(errorOK);
        errorDialog.add("North",errorPanel1);
        errorDialog.add("South",errorPanel2);

        ErrorListener errorListener = new ErrorListener(this);
        errorOK.addActionListener(errorListener);
        errorDialog.setTitle(ERROR_TITLE);
        errorDialog.setResizable(false);
        errorDialog.addWindowListener(errorListener);
        errorDialog.pack();

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = errorDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        errorDialog.setLocation(x,y);

        errorDialog.show();
    }

    /**
     * Disposes the error dialog and shows the main frame again.
     */
    public void errorDialogClose(){
        errorDialog.dispose();
        mainFrame.show();
    }

    /**
     * The About dialog is built once. Later calls only pack and re-centre it before showing it.
     */
    public void aboutDialogShow(){
        if(aboutDialog == null){
            aboutDialog = new Dialog(mainFrame,true);
            winVt.addElement(aboutDialog);
            aboutDialog.addNotify();
            aboutDialog.setFont(new Font(FONT_TEXT,Font.PLAIN,FONT_SIZE2));   
            Label aboutLabel = new Label("Smart Zip     " + VERSION + "     ");

            aboutLabel.setFont(new Font(FONT_TEXT,Font.BOLD | Font.ITALIC,16));
            Label aboutLabel2 = new Label("Copyright(C) 1997-1998 Sample Works");

            Label aboutLabel3 = new Label("   URL  http://www.szip.example    ");
            Label aboutLabel4 = new Label("   E-mail  info@szip.example          "); 
            aboutOK = new Button(OK_LABEL);
            Container aboutPanel1 = new Panel();
            Container aboutPanel2 = new Panel();
            Container aboutPanel3 = new Panel(new BorderLayout());
            aboutPanel1.add(aboutLabel);
            aboutPanel1.add(aboutOK);
            aboutPanel2.add(aboutLabel2);
            aboutPanel3.add("North",aboutLabel3);
            aboutPanel3.add("South",aboutLabel4);

            aboutDialog.add("North",aboutPanel1);
            aboutDialog.add("Center",aboutPanel2 );
            aboutDialog.add("South",aboutPanel3);
            aboutListener = new AboutListener(this);
            aboutDialog.setTitle(ABOUT_TITLE);
            aboutOK.addActionListener(aboutListener);
            aboutDialog.addWindowListener(aboutListener);
            aboutDialog.setResizable(false);

        }
        aboutDialog.pack();

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = aboutDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        int y = r1.y +  (r1.height - r2.height) / 2;
        aboutDialog.setLocation(x,y);

        aboutDialog.show();
    }

    /**
     * One modal dialog serves the three kinds of text. The help and property texts are fetched
     * from the HelpListener the first time they are needed and cached in helpText and propText.
     * The compiler text is whatever compile last stored in compText.
     */
    public void helpDialogShow(int kind){
        // kind == 0 help
        // kind == 1 prop
        // kind == 2 comp

        if(helpDialog == null){
            helpDialog = new Dialog(mainFrame,true);
            winVt.addElement(helpDialog);
            helpDialog.addNotify();
            helpDialog.setFont(new Font("Dialog",Font.PLAIN,FONT_SIZE2));

            if(kind == 0){
                helpDialog.setTitle(HELP_TITLE);
            }
            else if(kind == 1){
                helpDialog.setTitle(SYSTEMPROP_TITLE);
            }
            else{
                helpDialog.setTitle(COMPILE_TITLE);
            }

            helpListener = new HelpListener(this);
            String text = null;

            if(kind == 0){
                helpText = helpListener.getHelpText();
                text = helpText;
            }
            else if(kind == 1){
                propText = helpListener.getPropertyText();
                text = propText;
            }
            else{
                text = compText ;
            }

            helpArea = new TextArea(text);  
            helpArea.setEditable(false); 
            helpArea.setBackground(SystemColor.info);
            helpPanel = new Panel();
            helpOK = new Button(OK_LABEL);
            helpPanel.add(helpOK);
            helpOK.addActionListener(helpListener);
            helpDialog.addWindowListener(helpListener);
            helpDialog.add("Center",helpArea);
            helpDialog.add("South",helpPanel);

        }
        else{
            if(kind == 0){
                helpDialog.setTitle(HELP_TITLE);
                if(helpText == null)
                    helpText = helpListener.getHelpText();
                helpArea.setText(helpText);
            }
            else if(kind == 1){
                helpDialog.setTitle(SYSTEMPROP_TITLE);
                if(propText == null)
                    propText = helpListener.getPropertyText();
                helpArea.setText(propText);
            }
            else{
                helpDialog.setTitle(COMPILE_TITLE);
                helpArea.setText(compText);
            }
        }

        // The same sizing as textDialogShow: packed, 100 pixels taller, centred with the left edge
        // kept at zero or more.
        helpDialog.pack();

        Dimension d = helpDialog.getSize();
        d.setSize(d.width, d.height + 100);
        helpDialog.setSize(d);

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = helpDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        helpDialog.setLocation(x,y);

        helpDialog.show();
        System.gc();
    }

    /**
     * confirmOpt must be between 1 and 5, because it indexes the five-entry title and message
     * arrays at confirmOpt - 1. The file name goes into the message label after two leading
     * spaces.
     */
    public void confirmDialogShow(int confirmOpt,String confirmFileName){
        this.confirmOpt = confirmOpt;

        if(confirmDialog == null){
            confirmDialog = new Dialog(mainFrame,true);
            winVt.addElement(confirmDialog);
            confirmDialog.addNotify();
            confirmDialog.setFont(new Font("Dialog",Font.PLAIN,FONT_SIZE2));

            confirmDialog.setTitle(CONFIRM_TITLE[confirmOpt -1]);

            ConfirmListener confirmListener = new ConfirmListener(this);

            confirmPanel = new Panel(new FlowLayout(FlowLayout.CENTER,15,5)); 
            confirmOK = new Button(EXEC_LABEL);        
            confirmCancel = new Button(CANCEL_LABEL);

            confirmPanel.add(confirmOK);
            confirmPanel.add(confirmCancel);

            confirmOK.addActionListener(confirmListener);
            confirmCancel.addActionListener(confirmListener);
            confirmDialog.addWindowListener(confirmListener);

            confirmLabel = new Label("  " + confirmFileName + CONFIRM_DIALOG[confirmOpt -1]);

            confirmDialog.add("Center",confirmLabel);
            confirmDialog.add("South",confirmPanel);
        }
        else{
            confirmDialog.setTitle(CONFIRM_TITLE[confirmOpt -1]);
            confirmLabel.setText("  " + confirmFileName + CONFIRM_DIALOG[confirmOpt -1]);
        }

        confirmDialog.pack();
        confirmDialog.setResizable(false);

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = confirmDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        confirmDialog.setLocation(x,y);

        // Stored before the modal show() blocks, so the listener can read the file name while the
        // dialog is open.
        this.confirmFileName = confirmFileName;
        confirmDialog.show();
    }

    /**
     * Modeless dialog for a new directory name, built once and cleared on reuse. As with the zip
     * dialog, it is positioned from its previous bounds before pack().
     */
    public void newDirDialogShow(){  
        if(newDirDialog == null){
            newDirDialog = new Dialog(mainFrame,false);
            winVt.addElement(newDirDialog);
            newDirDialog.addNotify();

            newDirPanel1 = new Panel(new FlowLayout(FlowLayout.CENTER,5,10));
            newDirPanel2 = new Panel(new FlowLayout(FlowLayout.CENTER,20,10));
   
            NewDirListener newDirListener = new NewDirListener(this);

            newDirLabel = new Label("New Directory Name",Label.LEFT);
            newDirText = new TextField(16);
            newDirText.setBackground(Color.white);
            newDirText.addActionListener(newDirListener);

            newDirPanel1.add(newDirLabel);
            newDirPanel1.add(newDirText);

            newDirOK = new Button(EXEC_LABEL);
            newDirCancel = new Button(CANCEL_LABEL);
            newDirOK.addActionListener(newDirListener);
            newDirCancel.addActionListener(newDirListener);

            newDirDialog.addWindowListener(newDirListener);

            newDirPanel2.add(newDirOK);
            newDirPanel2.add(newDirCancel);

            newDirDialog.add("Center",newDirPanel1);
            newDirDialog.add("South",newDirPanel2);
            newDirDialog.setTitle(NEW_DIR_TITLE);
        }
        else{
            newDirText.setText("");
        }

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = newDirDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        newDirDialog.setLocation(x,y);
        newDirDialog.setResizable(false);
        newDirDialog.pack();
        newDirDialog.show();
    }

    /**
     * Modeless rename dialog. The field is prefilled with the current name plus trailing spaces,
     * three on creation and four on reuse. renameFileName is stored just before show() for the
     * listener to use.
     */
    public void renameDialogShow(String currentName,String renameFileName){ 
        if(renameDialog == null){
            renameDialog = new Dialog(mainFrame,false);
            winVt.addElement(renameDialog);
            renameDialog.addNotify();
            renamePanel1 = new Panel(new FlowLayout(FlowLayout.CENTER,5,10));
            renamePanel2 = new Panel(new FlowLayout(FlowLayout.CENTER,20,10));
   
            RenameListener renameListener = new RenameListener(this);

            renameLabel = new Label("New Name",Label.LEFT);
            renameText = new TextField(currentName + "   ");
            renameText.setBackground(Color.white);
            renameText.addActionListener(renameListener);

            renamePanel1.add(renameLabel);
            renamePanel1.add(renameText);

            renameOK = new Button(EXEC_LABEL);
            renameCancel = new Button(CANCEL_LABEL);
            renameOK.addActionListener(renameListener);
            renameCancel.addActionListener(renameListener);

            renameDialog.addWindowListener(renameListener);

            renamePanel2.add(renameOK);
            renamePanel2.add(renameCancel);

            renameDialog.add("Center",renamePanel1);
            renameDialog.add("South",renamePanel2);
            renameDialog.setTitle(RENAME_TITLE);

        }
        else{
            renameText.setText(currentName + "    ");
        }

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = renameDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        renameDialog.setLocation(x,y);
        renameDialog.pack();

        this.renameFileName = renameFileName;
        renameDialog.show();
    }

    /**
     * Finds MY_JAR_FILE in the class path and returns the text between the preceding path
     * separator and the jar name. For example, with ":" as separator,
     * "lib/a.jar:/opt/sz/SmartZip.jar" gives "/opt/sz/". The jar at index 0, or an empty result,
     * gives ".", a one-character prefix is returned as it stands, and null means the jar was not
     * found.
     */
    private String getMyJarPath(){
        String path = System.getProperty("java.class.path");
        String slash = System.getProperty("path.separator");
        int start = path.indexOf(MY_JAR_FILE);

        int end = 0;
        String retPath = null;

        if(start != -1){
            end = start;
            retPath = path.substring(0,end);
            if(start == 1)
                return retPath;
            else if(start == 0)
                return ".";

            start = retPath.lastIndexOf(slash) + 1;
            retPath = retPath.substring(start,retPath.length());
            if(retPath.length() == 0)   // ディレクトリ無しの SmartZip.jar
                return ".";
            return(retPath);
        }
        else    // SmartZip.jar not found ! 
            return(null);
    }

    /**
     * Loads the per-user settings into the fields. A missing or empty file leaves every default in
     * place, because File.length() is then 0. Each key is applied only when present, and a read
     * error ends loading with the values set so far.
     */
    public void getProperties(){

        userProperties = new Properties();
        try{
            if(new File(propertiesFileName).length() <= 0)
                return ;
            FileInputStream propFile = new FileInputStream(propertiesFileName);
            if(propFile == null)
                return ;
            userProperties.load(propFile);
            propFile.close();

            String fontSizeString = userProperties.getProperty("fontSize");
            String accelerateString = userProperties.getProperty("Accelerate");
            String currentPathString = userProperties.getProperty("currentPath");
            String viewModeString = userProperties.getProperty("viewMode");
            String locationXString = userProperties.getProperty("locationX");
            String locationYString = userProperties.getProperty("locationY");
            String compressionModeString = userProperties.getProperty("compressionMode");
            String jarTypeArcString = userProperties.getProperty("jarTypeArc");

            String listWString = userProperties.getProperty("ListSizeW");
            String listHString = userProperties.getProperty("ListSizeH");
            String mainWString = userProperties.getProperty("MainSizeW");
            String mainHString = userProperties.getProperty("MainSizeH");

            String panel2WString = userProperties.getProperty("MainP2SizeW");
            String panel2HString = userProperties.getProperty("MainP2SizeH");

            String detailViewString = userProperties.getProperty("DetailView");

            if(fontSizeString != null){
                int size = Integer.parseInt(fontSizeString);
                // Only sizes 9 to 17 are accepted; any other saved size keeps the default of 12.
                if(size < 18 && size > 8)
                    fontSize = size;
            }
            if(accelerateString != null){
                // Only the exact words "true" and "false" change the flag; any other value leaves
                // the default.
                if(accelerateString.equals("false"))
                    Accelerate = false;
                else if(accelerateString.equals("true"))
                    Accelerate = true;
            }

            if(currentPathString != null){
                // setProperties writes the word "null" when there was no path, so that word is
                // skipped here like an absent key.
                if(!currentPathString.equals("null")){
                    File pathFile = new File(currentPathString);
                    if(pathFile.exists()){
                        currentPath = currentPathString;
                    }
                }
            }

            if(viewModeString != null){
                viewMode = Integer.parseInt(viewModeString);
            }

            if(locationXString != null){
                locationX = Integer.parseInt(locationXString);
            }
            if(locationYString != null){
                locationY = Integer.parseInt(locationYString);
            }
            if(compressionModeString != null){
                compressionMode = Integer.parseInt(compressionModeString);
            }

            if(jarTypeArcString != null){
                jarTypeArc = Integer.parseInt(jarTypeArcString);
            }

            if(listWString != null){
                listW = Integer.parseInt(listWString);
            }
            if(listHString != null){
                listH = Integer.parseInt(listHString);
            }

            if(mainWString != null){
                mainW = Integer.parseInt(mainWString);
            }
            if(mainHString != null){
                mainH = Integer.parseInt(mainHString);
            }

            if(panel2WString != null){
                panel2W = Integer.parseInt(panel2WString);
            }
            if(panel2HString != null){
                panel2H = Integer.parseInt(panel2HString);
            }

            if(detailViewString != null){
                if(detailViewString.equals("true"))
                    detailView = true;
            }                    
        }
        catch(IOException e){
            return ;
        }
        return ;
    }

    /**
     * Writes the settings file as "key<TAB>=<TAB>value" lines, which Properties.load reads back.
     * The position and sizes are read from the live frame, list and button panel, so the layout at
     * save time is what gets restored. A write failure is silently ignored.
     */
    public void setProperties(){

        String strPath;

        // Properties.load treats a backslash as an escape, so each backslash is doubled. For
        // example, C:\work is written as C:\\work and reads back as C:\work.
        if(currentPath != null){
            byte[] bSrc = currentPath.getBytes();

            // backslashes are doubled for the properties format
            byte[] bDest = new byte[bSrc.length * 2];
            // The buffer is twice the input length because each byte produces at most two output
            // bytes; index counts the bytes actually used.
            int index = 0;

            for(int i = 0;i < bSrc.length;i++){

                bDest[index++] = bSrc[i];
                if(bSrc[i] == (byte)'\\')
                    bDest[index++] = (byte)'\\';
            }

            strPath = new String(bDest,0,index);
        }
        else
            strPath = null;

        Point p = mainFrame.getLocation();
        locationX = p.x;
        locationY = p.y;
     
        Dimension d = mainList.getSize();
        Dimension d2 = mainFrame.getSize();
        Dimension d3 = mainPanel2.getSize();

        byte[] b = new StringBuffer("fontSize").append(HT).append("=").append(HT).append(fontSize).append(lineSeparator)
                   .append("Accelerate").append(HT).append("=").append(HT).append(Accelerate).append(lineSeparator)
                   .append("currentPath").append(HT).append("=").append(HT).append(strPath).append(lineSeparator)
                   .append("viewMode").append(HT).append("=").append(HT).append(viewMode).append(lineSeparator)
                   .append("locationX").append(HT).append("=").append(HT).append(locationX).append(lineSeparator)
                   .append("locationY").append(HT).append("=").append(HT).append(locationY).append(lineSeparator)
                   .append("compressionMode").append(HT).append("=").append(HT).append(compressionMode).append(lineSeparator)
                   .append("jarTypeArc").append(HT).append("=").append(HT).append(jarTypeArc).append(lineSeparator)
                   .append("ListSizeW").append(HT).append("=").append(HT).append(d.width).append(lineSeparator)
                   .append("ListSizeH").append(HT).append("=").append(HT).append(d.height).append(lineSeparator)
                   .append("MainSizeW").append(HT).append("=").append(HT).append(d2.width).append(lineSeparator)          
                   .append("MainSizeH").append(HT).append("=").append(HT).append(d2.height).append(lineSeparator)
                   .append("MainP2SizeW").append(HT).append("=").append(HT).append(d3.width).append(lineSeparator)
                   .append("MainP2SizeH").append(HT).append("=").append(HT).append(d3.height).append(lineSeparator)
                   .append("DetailView").append(HT).append("=").append(HT).append(detailView).append(lineSeparator)
                .toString().getBytes();


        try{
            FileOutputStream propFile = new FileOutputStream(propertiesFileName);
            propFile.write(b);
            propFile.close();
        }
        catch(IOException e){
            return ;
        }
        
    }  

    /**
     * Returns the text of a label file. It looks first for a file in fname, then for an entry in
     * the jar, trying the most specific name first. For "SzipLabel" with language "ja" and country
     * "JP", the order is SzipLabel.ja_JP, then SzipLabel.ja, then SzipLabel. An entry found in the
     * jar is copied to fname by putProperty, and null means none of the names exist.
     */
    public String getPropertyFile(SmartZip s,String fname,String shortFileName){

        String langFileName = null;
        String countryFileName = null;

        if(langString != null){
            langFileName = shortFileName + "." + langString;
            if(countryString != null){
                countryFileName = langFileName + "_" + countryString;
            }
            else{
                countryFileName = langFileName;
            }
        }
        else{
            langFileName = shortFileName;
            countryFileName = shortFileName;
        }

        File propFile = null;

        File cfile = new File(fname,countryFileName);
        if(cfile.exists()){
            propFile = cfile;
        }
        else{
            File lfile = new File(fname,langFileName);
            if(lfile.exists()){
                propFile = lfile;
            }
            else{
                File bfile = new File(fname,shortFileName);
                if(bfile.exists()){
                    propFile = bfile;
                }
            }
        }

        if(propFile != null){
            try{
                // Reads the whole file with a single read into a buffer of the file's length and
                // decodes it with the platform charset.
                int l = (int)propFile.length();
                byte[] b = new byte[l];
                FileInputStream in = new FileInputStream(propFile);
                in.read(b);
                in.close();
                return new String(b);
            }
            catch(IOException e){}
        }

        // not found on disk: take it from the jar and cache a copy next to it
        if(lang == LANG_EN){
            // English reads jar entries with getTextC and every other language with getText.
            // Otherwise both branches try the same three names in the same order.
            String zipFileName = "com/syrovel/szip/" + countryFileName;

            String ret = s.getTextC(zipFileName);
            if(ret != null){
                putProperty(ret,fname,countryFileName);
                return ret;
            }
            else{
                zipFileName = "com/syrovel/szip/" + langFileName;
                ret = s.getTextC(zipFileName);
                if(ret != null){
                    putProperty(ret,fname,langFileName);  
                    return ret;
                }
                else{
                    zipFileName = "com/syrovel/szip/" + shortFileName;
                    ret = s.getTextC(zipFileName);
                    if(ret != null){
                        putProperty(ret,fname,shortFileName);  
                        return ret;
                    }
                }
            }
        }

        else{
            String zipFileName = "com/syrovel/szip/" + countryFileName;

            String ret = s.getText(zipFileName);
            if(ret != null){
                putProperty(ret,fname,countryFileName);
                return ret;
            }
            else{
                zipFileName = "com/syrovel/szip/" + langFileName;
                ret = s.getText(zipFileName);
                if(ret != null){
                    putProperty(ret,fname,langFileName);  
                    return ret;
                }
                else{
                    zipFileName = "com/syrovel/szip/" + shortFileName;
                    ret = s.getText(zipFileName);
                    if(ret != null){
                        putProperty(ret,fname,shortFileName);  
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the text to fname/fileName with the platform charset, replacing any existing file;
     * write errors are ignored.
     */
    public void putProperty(String s,String fname,String fileName){

        try{
            File file = new File(fname,fileName);
            FileOutputStream put_file = new FileOutputStream(file);  
            put_file.write(s.getBytes());
            put_file.close();
        }
        catch(IOException e){}
    }

    /**
     * Loads both label texts and fills every caption field. The default time zone is set to JST
     * for Japanese. labelPos is reset to 0 before each text because it is a position in the
     * previous string and would skip earlier keys in the next one.
     */
    private void getLabelProperty(){
        SmartZip s = new SmartZip(myJarPath,MY_JAR_FILE);

        String errMsg = getPropertyFile(s,myJarPath,"SzipErrMsg");
        String label = getPropertyFile(s,myJarPath,"SzipLabel");

        if(lang == LANG_JA)
            TimeZone.setDefault(TimeZone.getTimeZone("JST"));

        labelPos = 0;

        CANNOT_UP_DIR = getLabel(errMsg,"CANNOT_UP_DIR");
        INPUT_ZIP_FILE = getLabel(errMsg,"INPUT_ZIP_FILE");
        NO_SELECTED_FILE = getLabel(errMsg,"NO_SELECTED_FILE");
        PLEASE_SELECT_FILE = getLabel(errMsg,"PLEASE_SELECT_FILE");
        CANNOT_ZIP_DRIVE = getLabel(errMsg,"CANNOT_ZIP_DRIVE");
        CANNOT_DOWN_DIR = getLabel(errMsg,"CANNOT_DOWN_DIR");
        CANNOT_DELETE_FILE = getLabel(errMsg,"CANNOT_DELETE_FILE");
        CANNOT_OPERATE_DRIVE = getLabel(errMsg,"CANNOT_OPERATE_DRIVE");
        INVALID_DIR_NAME = getLabel(errMsg,"INVALID_DIR_NAME");
        MOVE_SUCH_A_DRIVE = getLabel(errMsg,"MOVE_SUCH_A_DRIVE");
        FILE_ALREADY_EXISTS = getLabel(errMsg,"FILE_ALREADY_EXISTS");
        CANNOT_RENAME_SELECTED = getLabel(errMsg,"CANNOT_RENAME_SELECTED");
        CANNOT_RENAME_DRIVE = getLabel(errMsg,"CANNOT_RENAME_DRIVE");
        INVALID_FILE_NAME = getLabel(errMsg,"INVALID_FILE_NAME");
        FILE_SIZE_ILLEGAL = getLabel(errMsg,"FILE_SIZE_ILLEGAL");
        CANNOT_EDIT_FILE = getLabel(errMsg,"CANNOT_EDIT_FILE");
        DELETE_FAILURE = getLabel(errMsg,"DELETE_FAILURE");
        RESTORE_FAILED = getLabel(errMsg,"RESTORE_FAILED");
        DIVIDE_FAULT = getLabel(errMsg,"DIVIDE_FAULT");

        labelPos = 0;

        FILE = getLabel(label,"FILE");
        OPEN_FILE = getLabel(label,"OPEN_FILE");
        NEW_CREATE = getLabel(label,"NEW_CREATE");
        NEW_DIR = getLabel(label,"NEW_DIR");
        NEW_FILE = getLabel(label,"NEW_FILE");
        DELETE = getLabel(label,"DELETE");
        RENAME = getLabel(label,"RENAME");
        DIVIDE = getLabel(label,"DIVIDE");
        VOL144M = getLabel(label,"1.44M");
        VOL12M = getLabel(label,"1.2M");
        VOL720K = getLabel(label,"720K");
        RESTORE = getLabel(label,"RESTORE");
        EXIT = getLabel(label,"EXIT");

        VIEW = getLabel(label,"VIEW");
        DETAIL_VIEW = getLabel(label,"DETAIL_VIEW");
        LIST_VIEW   = getLabel(label,"LIST_VIEW");
        UP_DIR= getLabel(label,"UP_DIR");
        DOWN_DIR= getLabel(label,"DOWN_DIR");
        REVIEW= getLabel(label,"REVIEW");

        ALL_VIEW= getLabel(label,"ALL_VIEW");
        ZIP_ONLY= getLabel(label,"ZIP_ONLY");
        ZIP_JAR= getLabel(label,"ZIP_JAR");
        JAVA_ONLY= getLabel(label,"JAVA_ONLY");
        CLASS_ONLY= getLabel(label,"CLASS_ONLY");
        JAVA_CLASS= getLabel(label,"JAVA_CLASS");
        DIR_ONLY= getLabel(label,"DIR_ONLY");
        FILE_ONLY= getLabel(label,"FILE_ONLY");

        COMP_MODE= getLabel(label,"COMP_MODE");
        NORMAL_COMP= getLabel(label,"NORMAL_COMP");
        NO_COMP= getLabel(label,"NO_COMP");
        WINZIP_COMP= getLabel(label,"WINZIP_COMP");
        JAR_COMP= getLabel(label,"JAR_COMP");

        ETC_L= getLabel(label,"ETC_L");
        FONT_UP= getLabel(label,"FONT_UP");
        FONT_DOWN= getLabel(label,"FONT_DOWN");
        EXEC_ACCE_T= getLabel(label,"EXEC_ACCE_T");
        EXEC_ACCE_F= getLabel(label,"EXEC_ACCE_F");

        HELP_L= getLabel(label,"HELP_L");
        ABOUT= getLabel(label,"ABOUT");
        HELP= getLabel(label,"HELP");
        SYSTEMPROP= getLabel(label,"SYSTEMPROP");
        COMPILE= getLabel(label,"COMPILE");
        UP_DIR2 = getLabel(label,"UP_DIR2");
        ENCODE = getLabel(label,"ENCODE");

        LISTING = getLabel(label,"LISTING");
        UNZIP = getLabel(label,"UNZIP");
        ZIP_SELECT = getLabel(label,"ZIP_SELECT");
        UNZIP2 = getLabel(label,"UNZIP2");

        OK_LABEL = getLabel(label,"OK_LABEL");
        EDIT_LABEL = getLabel(label,"EDIT_LABEL");
        SAVE_LABEL = getLabel(label,"SAVE_LABEL");
        EXEC_LABEL = getLabel(label,"EXEC_LABEL");
        CANCEL_LABEL = getLabel(label,"CANCEL_LABEL");

        TARGET_SELECT = getLabel(label,"TARGET_SELECT");
        ZIP_ENTRY_LIST = getLabel(label,"ZIP_ENTRY_LIST");
        ZIP_ENTRY_VIEWER = getLabel(label,"ZIP_ENTRY_VIEWER");
        TEXT_FILE_VIEWER = getLabel(label,"TEXT_FILE_VIEWER");
        ZIP_RESULT = getLabel(label,"ZIP_RESULT");
        DIVIDE_FILE = getLabel(label,"DIVIDE_FILE");
        UNZIP_RESULT = getLabel(label,"UNZIP_RESULT");

        SYSTEMPROP_TITLE = getLabel(label,"SYSTEMPROP_TITLE");
        COMPILE_TITLE = getLabel(label,"COMPILE_TITLE");
        ABOUT_TITLE = getLabel(label,"ABOUT_TITLE");
        HELP_TITLE = getLabel(label,"HELP_TITLE");

        CONFIRM_TITLE = new String[5];

        CONFIRM_TITLE[0] = getLabel(label,"DELETE_TITLE");
        CONFIRM_TITLE[1] = getLabel(label,"DIRECTORY_TITLE");
        CONFIRM_TITLE[2] = getLabel(label,"OVER_WRITE_TITLE");
        CONFIRM_TITLE[3] = getLabel(label,"RESTORE_TITLE");
        CONFIRM_TITLE[4] = getLabel(label,"OVER_WRITE_TITLE");

        NEW_DIR_TITLE = getLabel(label,"NEW_DIR_TITLE");
        RENAME_TITLE = getLabel(label,"RENAME_TITLE");
        ERROR_TITLE = getLabel(label,"ERROR_TITLE");
        SAVE_TITLE = getLabel(label,"SAVE_TITLE");

        CONFIRM_DIALOG = new String[5];

        CONFIRM_DIALOG[0] = getLabel(label,"DELETE_DIALOG");
        CONFIRM_DIALOG[1] = getLabel(label,"DIRECTORY_DIALOG");
        CONFIRM_DIALOG[2] = getLabel(label,"OVER_WRITE_DIALOG");
        CONFIRM_DIALOG[3] = getLabel(label,"RESTORE_DIALOG");
        CONFIRM_DIALOG[4] = getLabel(label,"OVER_WRITE_DIALOG");

        NL_LABEL = getLabel(label,"NL_LABEL");
        ENC_LABEL = getLabel(label,"ENC_LABEL");
        NONE_LABEL = getLabel(label,"NONE_LABEL");

        RECOMPILE_LABEL = getLabel(label,"RECOMPILE");
        ENCODE_TITLE = getLabel(label,"ENCODE_TITLE");

        return;
    }

    /**
     * Search cursor shared by successive getLabel calls on the same text, so that each lookup
     * starts at the previous match.
     */
    int labelPos;

    // each entry is "KEY<tab>value<newline>"; keys are looked up in file order from labelPos
    private String getLabel(String source,String key){
        // Matching is by plain substring, so a key is found wherever its letters occur, even
        // inside a longer key. Example: in "FILE\tFile\nOPEN_FILE\tOpen\n", the key OPEN_FILE
        // starts at 10, the tab is at 19 and the newline at 24, so the value is substring(20, 24),
        // "Open". When the key is not found after labelPos, the search runs again from the start
        // and labelPos is left unchanged.
        int start = source.indexOf(key,labelPos);
        if(start == -1)
            start = source.indexOf(key,start);
        else
            labelPos = start;

        int index = source.indexOf(HT,start);
        int end = source.indexOf('\n',index + 1);
        return source.substring(index + 1,end);
    }

    /**
     * Builds a new modal save dialog on every call, centred on the text dialog. When the text
     * properties are effective, the newline choice is preselected from lineSeparatorNo. For
     * Japanese the encoding choice is preselected from encString; for other languages the encoding
     * boxes are hidden. The two visibility flags tell saveTextFile which selections to apply.
     */
    public void saveDialogShow(){

        saveDialog = new Dialog(mainFrame,true);
        winVt.addElement(saveDialog);
        saveDialog.addNotify();
        saveDialog.setFont(new Font("Dialog",Font.PLAIN,FONT_SIZE2));

        saveDialog.setTitle(SAVE_TITLE + " [" + textFileName + "]");

        SaveListener saveListener = new SaveListener(this);

        saveNL = new CheckboxGroup();
        saveLF = new Checkbox("\\n",false,saveNL);
        saveCRLF = new Checkbox("\\r\\n",false,saveNL);
        saveCR = new Checkbox("\\r",false,saveNL);
        saveCRCRLF = new Checkbox("\\r\\r\\n",false,saveNL);

        savePanel1 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        savePanel1.add(saveLF);
        savePanel1.add(saveCRLF);
        savePanel1.add(saveCR);
        savePanel1.add(saveCRCRLF);

        saveDialog.add("North",savePanel1);
    //SJIS EUCJIS JIS

        saveEnc = new CheckboxGroup();
        saveSJIS = new Checkbox("SJIS",false,saveEnc);
        saveEUCJIS = new Checkbox("EUCJIS",false,saveEnc);
        saveJIS = new Checkbox("JIS",false,saveEnc);

        savePanel2 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        savePanel2.add(saveSJIS);
        savePanel2.add(saveEUCJIS);
        savePanel2.add(saveJIS);

        saveDialog.add("Center",savePanel2);

        if(textProperties != null && textProperties.effectable){

            saveLF.setState(false);
            saveCRLF.setState(false);
            saveCR.setState(false);
            saveCRCRLF.setState(false);

            saveNLVisible = true;
            if(textProperties.lineSeparatorNo != 0){
                if(textProperties.lineSeparatorNo == TextProperties.LF_NO){
                    saveLF.setState(true);
                }
                else if(textProperties.lineSeparatorNo == TextProperties.CRLF_NO){
                    saveCRLF.setState(true);
                }
                else if(textProperties.lineSeparatorNo == TextProperties.CR_NO){
                    saveCR.setState(true);
                }
                else if(textProperties.lineSeparatorNo == TextProperties.CRCRLF_NO){
                    saveCRCRLF.setState(true);
                }
            }

            if(lang == LANG_JA){
                saveEncVisible = true;
                saveSJIS.setState(false);
                saveEUCJIS.setState(false);
                saveJIS.setState(false);

                if(textProperties.encString != null){ 
                    if(textProperties.encString.equals("SJIS")){
                        saveSJIS.setState(true);
                    }
                    else if(textProperties.encString.equals("EUCJIS")){
                        saveEUCJIS.setState(true);
                    }
                    else if(textProperties.encString.equals("JIS")){
                        saveJIS.setState(true);
                    }
                }
            }
            else{
                saveEncVisible = false;
                saveSJIS.setVisible(false);
                saveEUCJIS.setVisible(false);
                saveJIS.setVisible(false);
            }
        }

        savePanel3_1 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        saveTextField = new TextField(16);
        saveTextField.setBackground(Color.white);
        // The name field gets the last path segment of the file being saved, or stays empty when
        // the path ends with a separator.
        String fname = getFileName(textFileName);
        if(fname == null)
            saveTextField.setText("");
        else
            saveTextField.setText(fname);

        saveTextField.addActionListener(saveListener);

        savePanel3_1.add(saveTextField);

        savePanel3_2 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        saveOK = new Button(EXEC_LABEL);
        saveCancel = new Button(CANCEL_LABEL); 

        savePanel3_2.add(saveOK);
        savePanel3_2.add(saveCancel);

        saveOK.addActionListener(saveListener);
        saveCancel.addActionListener(saveListener);
        saveDialog.addWindowListener(saveListener);

        savePanel3 = new Panel();
        // A Panel uses FlowLayout by default, so the North and Center names do not place anything;
        // the two sub-panels simply appear in the order they are added.
        savePanel3.add("North",savePanel3_1);
        savePanel3.add("Center",savePanel3_2);

        saveDialog.add("South",savePanel3);
        saveDialog.pack();
        saveDialog.setResizable(false);

        Rectangle r1 = textDialog.getBounds();
        Rectangle r2 = saveDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        saveDialog.setLocation(x,y);
        saveDialog.show();
    }

    public void saveDialogClose(){
        saveDialog.dispose();
    }

    /**
     * Returns the name unchanged or null. Null is returned for a null name, for one containing the
     * file separator, and for one whose bytes are all spaces or zero bytes. For example, "   " and
     * "" give null, and "a b" is returned.
     */
    public String fileNameCheck(String name){
        if(name == null)
            return null;

        if(name.indexOf(File.separator) != -1)
            return null;

        byte[] b = name.getBytes();
        boolean flag = false;
        for(int i = 0;i < b.length;i++){
            if(b[i] != (byte)0x20 && b[i] != (byte)0x00)
                flag = true;
        }

        if(flag)
            return name;
        else
            return null;
    }

    /**
     * Returns the part after the last file separator. For example, "/tmp/a.txt" gives "a.txt",
     * "a.txt" is returned as it is, and "/tmp/" gives null.
     */
    public String getFileName(String s){
        if(s == null)
            return null;

        int index = s.lastIndexOf(File.separator);
        if(index == -1)
            return s;
        else{
            if(index == s.length() - 1)
                return null;
            else
                return s.substring(index + 1,s.length());
        }
    }

    /**
     * Writes the text area back to textFileName. The text is converted with Cp932.toJIS and
     * encoded, then its line ends are rewritten, and the newline/encoding label in the text dialog
     * is refreshed. A write error closes the stream and shows the invalid-file-name error instead.
     */
    public void saveTextFile(){

        // textArea -> byte[] b
        byte[] b = Cp932.toJIS(textArea.getText()).getBytes();

        if(saveEncVisible){
            Checkbox enc_mode = saveEnc.getSelectedCheckbox();
            // A chosen encoding replaces encString only when the text already had an encoding
            // name, so text without one keeps being written with the platform default.
            if(enc_mode != null && textProperties.encString != null){
                if(!enc_mode.getLabel().equals(textProperties.encString))
                    textProperties.encString = enc_mode.getLabel();
            }

            // An encoding name that Java does not support falls back to the platform default
            // instead of failing the save.
            try{
                if(textProperties.encString != null)
                    b = Cp932.toJIS(textArea.getText()).getBytes(textProperties.encString);
                else
                    b = Cp932.toJIS(textArea.getText()).getBytes();
            }
            catch(UnsupportedEncodingException e){
                b = Cp932.toJIS(textArea.getText()).getBytes();
            }
        }
        else{
            b = Cp932.toJIS(textArea.getText()).getBytes();
        }

        int index = 0;
        if(saveNLVisible){
            Checkbox nl_mode = saveNL.getSelectedCheckbox();
            if(nl_mode != null){
                if(nl_mode == saveLF)
                    index = TextProperties.LF_NO;
                else if(nl_mode == saveCRLF)
                    index = TextProperties.CRLF_NO;
                else if(nl_mode == saveCR)
                    index = TextProperties.CR_NO;
                else if(nl_mode == saveCRCRLF)
                    index = TextProperties.CRCRLF_NO;

                // The selection is stored in textProperties, and its lineSeparator is then passed
                // to SmartTextChange.changeText. When no newline box is selected, the line ends
                // are left as they are.
                if(index != textProperties.lineSeparatorNo)
                    textProperties.setLineSeparatorNo(index);

                if(textProperties.lineSeparatorNo != 0)
                    b = SmartTextChange.changeText(b,textProperties.lineSeparator);
            }
        }

        // Nothing is written when no file name is set; the label is refreshed only after a
        // successful write.
        if (textFileName != null){
            FileOutputStream saveFile = null;
            try{   
                saveFile = new FileOutputStream(textFileName);
                saveFile.write(b,0,b.length);
                saveFile.close();
                String nl_enc = getNL_Label();
                if(nl_enc != null)
                    textLabel.setText(nl_enc);
            }
            catch(IOException e){
                // 保存できなかったことを知らせる
                try{
                    if(saveFile != null)
                        saveFile.close();
                }
                catch(IOException e2){};
                errorDialogShow(INVALID_FILE_NAME);
                return ;
            }
        }
    }


    // returns 1 for text files, 2 for zip/jar archives, 0 otherwise
    public int fileExtCheck(String s){
        // Sorts a name by the text after its last dot, ignoring case: 1 for the text extensions
        // and 2 for zip or jar. For example, "Main.JAVA" gives 1, "a.tar.zip" gives 2, and
        // "README", which has no dot, gives 0.
        String[] txtExt = {"c","java","txt","bat","sjis","euc","jis"};
        String[] binExt = {"zip","jar"};

        int index = s.lastIndexOf(".");
        if(index == -1)
            return 0;

        String ext = s.substring(index + 1,s.length());

        for(int i = 0;i < txtExt.length;i++){
            if(ext.equalsIgnoreCase(txtExt[i]))
                return 1;
        }

        for(int i = 0;i < binExt.length;i++){
            if(ext.equalsIgnoreCase(binExt[i]))
                return 2;
        }
  
        return 0;
    }

    /**
     * Compiles fpath/fname with the shared compiler under a wait cursor, stores the output in
     * compText and shows it. The recompile button comes back here with the same path and name.
     */
    public void compile(String fpath,String fname){

        if(compObj == null){
            compObj = new com.syrovel.util.Compiler();
        }

        mainFrame.setCursor(waitCursor);

        compText = compObj.compile(fpath + fileSeparator + fname);

        mainFrame.setCursor(defaultCursor);
        compileDialogShow(fpath,fname);

    }

    /**
     * Stores the path and name that the recompile button reuses, then shows compText in a modal
     * dialog that is built once. It is sized and centred like the help dialog.
     */
    public void compileDialogShow(String fpath,String fname){

        compilePath = fpath;
        compileFname = fname;

        if(compileDialog == null){
            compileDialog = new Dialog(mainFrame,true);
            winVt.addElement(compileDialog);
            compileDialog.addNotify();
            compileDialog.setFont(new Font("Dialog",Font.PLAIN,FONT_SIZE2));

            compileDialog.setTitle(COMPILE_TITLE);

            CompileListener compileListener = new CompileListener();

            compileArea = new TextArea(compText);  
            compileArea.setEditable(false); 
            compileArea.setBackground(SystemColor.info);
            compilePanel = new Panel(new FlowLayout(FlowLayout.CENTER,50,5));
            compileOK = new Button(OK_LABEL);
            compileRe = new Button(RECOMPILE_LABEL);
            compilePanel.add(compileOK);
            compilePanel.add(compileRe);
            compileOK.addActionListener(compileListener);
            compileRe.addActionListener(compileListener);

            compileDialog.addWindowListener(compileListener);
            compileDialog.add("Center",compileArea);
            compileDialog.add("South",compilePanel);
        }
        else{
            compileDialog.setTitle(COMPILE_TITLE);
            compileArea.setText(this.compText);
        }
        compileDialog.pack();

        Dimension d = compileDialog.getSize();
        d.setSize(d.width, d.height + 100);
        compileDialog.setSize(d);

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = compileDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        compileDialog.setLocation(x,y);
        compileDialog.show();
        System.gc();
    }


    /**
     * Builds a new modal conversion dialog on every call. No mode or type is preselected, so
     * encodeProc does nothing until one of each is chosen. The output name defaults to the
     * source's last path segment plus ".tmp".
     */
    public void encodeDialogShow(String fileName){
        inputEncodeFileName = fileName;

        encodeDialog = new Dialog(mainFrame,true);
        winVt.addElement(encodeDialog);
        encodeDialog.addNotify();
        encodeDialog.setFont(new Font("Dialog",Font.PLAIN,FONT_SIZE2));

        encodeDialog.setTitle(ENCODE_TITLE + " [" + fileName + "]");

        EncodeListener encodeListener = new EncodeListener();

        encodeMode = new CheckboxGroup();
        encodeEnc = new Checkbox(encodeString,false,encodeMode);
        encodeDec = new Checkbox(decodeString,false,encodeMode);

        encodePanel1 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        encodePanel1.add(encodeEnc);
        encodePanel1.add(encodeDec);

        encodeDialog.add("North",encodePanel1);
    //Base64 QuotedP UUe

        encodeType = new CheckboxGroup();
        encodeBase64 = new Checkbox(base64String,false,encodeType);
        encodeQuotedP = new Checkbox(quotedString,false,encodeType);
        encodeUUe = new Checkbox(uuencodeString,false,encodeType);

        encodePanel2 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        encodePanel2.add(encodeBase64);
        encodePanel2.add(encodeQuotedP);
        encodePanel2.add(encodeUUe);

        encodeDialog.add("Center",encodePanel2);

        encodeEnc.setState(false);
        encodeDec.setState(false);

        encodeBase64.setState(false);
        encodeQuotedP.setState(false);
        encodeUUe.setState(false);

        encodePanel3_1 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        encodeTextField = new TextField(16);
        encodeTextField.setBackground(Color.white);
        encodeFileName = getFileName(fileName) + ".tmp";
        encodeTextField.setText(encodeFileName);
        encodeTextField.addActionListener(encodeListener);

        encodePanel3_1.add(encodeTextField);

        encodePanel3_2 = new Panel(new FlowLayout(FlowLayout.CENTER,15,5));

        encodeOK = new Button(EXEC_LABEL);
        encodeCancel = new Button(CANCEL_LABEL);

        encodePanel3_2.add(encodeOK);
        encodePanel3_2.add(encodeCancel);

        encodeOK.addActionListener(encodeListener);
        encodeCancel.addActionListener(encodeListener);
        encodeDialog.addWindowListener(encodeListener);

        encodePanel3 = new Panel();
        encodePanel3.add("North",encodePanel3_1);
        encodePanel3.add("Center",encodePanel3_2);

        encodeDialog.add("South",encodePanel3);

        encodeDialog.pack();
        encodeDialog.setResizable(false); 

        Rectangle r1 = mainFrame.getBounds();
        Rectangle r2 = encodeDialog.getBounds();
        int x = r1.x +  (r1.width - r2.width) / 2;
        if(x < 0)
            x = 0;

        int y = r1.y +  (r1.height - r2.height) / 2;
        encodeDialog.setLocation(x,y);
        encodeDialog.show();
    }

    public void encodeDialogClose(){
        encodeDialog.dispose();
    }

    /**
     * Reads the whole input file and writes the converted result to encodeFileName. It returns
     * without creating output when the mode or type is unchosen, or when the input is empty or
     * missing. Any exception closes the output and shows the invalid-file-name error.
     */
    public void encodeProc(){

        int encMode = 0;  // 1 encode, 2 decode
        int encType = 0;  // 1 Base64, 2 Quoted-Printable, 3 UUencode

        Checkbox m = encodeMode.getSelectedCheckbox();
        if(m != null){
            if(m.getLabel().equals(encodeString))
                encMode = 1;
            else if(m.getLabel().equals(decodeString))
                encMode = 2;
        }

        Checkbox t = encodeType.getSelectedCheckbox();
        if(t != null){
            if(t.getLabel().equals(base64String))
                encType = 1;
            else if(t.getLabel().equals(quotedString))
                encType = 2;
            else if(t.getLabel().equals(uuencodeString))
                 encType = 3;
        }

        if(encMode == 0 || encType == 0)
            return ;

        FileOutputStream out = null;

        try{
            File encFile = new File(inputEncodeFileName);
            int ls = (int)encFile.length();
            if(ls <= 0)
                return ;
            byte[] b = new byte[ls];
            FileInputStream src = new FileInputStream(encFile);
            src.read(b);
            src.close();

            out = new FileOutputStream(encodeFileName);
            if(encMode == 1){  // encode

                if(encType == 1){  // Base64 encode
                    // Base64 works on 57-byte slices, each giving one 76-character line followed
                    // by CRLF. For example, 120 bytes become slices of 57, 57 and 6 bytes; the
                    // last slice shrinks max, so the next step ends the loop.
                    int max = 57;

                    for(int i = 0;i < ls;i += max){
                        if(ls - i < max){
                            max = ls - i;
                        }

                        byte[] dst = new byte[max];
                        System.arraycopy(b,i,dst,0,max);
           
                        byte[] res = Radix64.binToByte(dst);
                        out.write(res);
                        out.write(CRLF);
                    }

                    out.close();
                } 
                else if(encType == 2){  // Quoted_Printable encode
                    byte[] res = MimeEncoding.quotedPrintableEncode(b);
                    out.write(res);
                    out.close();
                }
                else if(encType == 3){  // UUencode
                    // UUencode writes a begin line naming the source file, then one
                    // Uucode.uuencode result per 45-byte slice (the last slice takes what is
                    // left), then the end line.
                    out.write(Uucode.uuencodeStart(getFileName(inputEncodeFileName)));
                    int max = 45;

                    for(int i = 0;i < ls;i += max){
                        if(ls - i < max){
                            max = ls - i;
                        }
           
                        byte[] res = Uucode.uuencode(b,i,max);
                        out.write(res);
                    }
                    out.write(Uucode.uuencodeEnd());

                    out.close();
                }
            }
            else{  // decode
                if(encType == 1){  // Base64 decode
                    byte[] c;

                    // Decoding splits the input at each CR and steps over the line plus the two
                    // CRLF bytes. For example, "QUJD\r\nREVG" gives "QUJD" at 0, then the next
                    // line at 4 + 2 = 6. Input with bare LF line ends is therefore not split into
                    // lines.
                    for(int i = 0;i < b.length;i += (c.length + CRLF.length)){
                        c = subst(b,i);

                        byte[] res = Radix64.byteToBin(c);
                        out.write(res) ;
                    }
                    out.close();
                }
                else if(encType == 2){  // Quoted_Printable decode
                    byte[] c;

                    for(int i = 0;i < b.length;i += (c.length + CRLF.length)){
                        c = subst(b,i);
                        byte[] res = MimeEncoding.quotedPrintableDecode(c);
                        out.write(res) ;
                    }
                    out.close();
                }
                else if(encType == 3){  // uudecode

                    // The stream opened above is closed before Uucode.uudecodeF writes to the same
                    // path itself.
                    File out0 = new File(encodeFileName);
                    out.close();

                    Uucode.uudecodeF(b,0,out0);
                }

            }
        }
        catch(Exception e){
            try{
                if(out != null)
                    out.close();
            }
            catch(Exception e2){};
            // 変換できなかったことを知らせる
            errorDialogShow(INVALID_FILE_NAME);
        }
    }

    // returns the line starting at index, up to the next CR or the end of the data
    private byte[] subst(byte[] b,int index){
        // Returns the bytes from index up to, but not including, the next CR, or up to the end of
        // the data. For example, with "AB\r\nCD", index 0 gives "AB" and index 4 gives "CD"; an
        // index that is not below the length gives null.
        byte[] c;

        for(int i = index;i < b.length;i++){
            if(b[i] == CR){
                c = new byte[i - index];
                System.arraycopy(b,index,c,0,i - index);
                return c;
            }
            else if(i + 1 == b.length){
                c = new byte[i - index + 1];
                System.arraycopy(b,index,c,0,i - index + 1);
                return c;
            }
        }     

        return null;
    }

    /**
     * OK and window close just dispose the compile dialog. Recompile disposes it first and then
     * calls compile, which shows the dialog again with the new output.
     */
    public class CompileListener implements WindowListener, ActionListener{

        void doneButton_Clicked(){
            compileDialog.dispose();
        }

        public void actionPerformed(ActionEvent event){
            Object source = event.getSource();
            if(source == compileOK){
                doneButton_Clicked();
            }
            else if(source == compileRe){
                doneButton_Clicked();
                compile(compilePath,compileFname);
            }
        }

        public void windowClosing(WindowEvent event){
            doneButton_Clicked();
        }

        public void windowClosed(WindowEvent event){}

        public void windowDeiconified(WindowEvent event){}

        public void windowIconified(WindowEvent event){}

        public void windowActivated(WindowEvent event){}

        public void windowDeactivated(WindowEvent event){}

        public void windowOpened(WindowEvent event){}
    }

    /**
     * Handles the conversion dialog. The output path is currentPath plus the checked name, not the
     * source's directory. When that file already exists, the path is kept in newEncodeFileName and
     * the overwrite confirmation (option 5) is shown, and encodeProc is not run here. Otherwise
     * the conversion runs at once and the dialog closes.
     */
    public class EncodeListener implements WindowListener, ActionListener{

        // showError == 1 when called from the OK button
        void OKButton_Clicked(int showError){
            // An OK click passes showError 1, so an invalid name shows an error. Enter in the
            // field passes 0, and an invalid name is then ignored without a message.
            String name = Cp932.toJIS(encodeTextField.getText());
            String checkedName = fileNameCheck(name);
            if(checkedName != null){
                String path = currentPath + fileSeparator + checkedName;
                if(new File(path).exists()){
                    newEncodeFileName = path;
                    confirmDialogShow(5,checkedName);
                    return;
                }
                encodeFileName = path;
                encodeProc();
                cancelButton_Clicked();
            }
            else if(showError == 1){
                errorDialogShow(INVALID_FILE_NAME);
            }
        }

        void cancelButton_Clicked(){
            encodeDialog.dispose();
        }

        public void actionPerformed(ActionEvent event){
            Object source = event.getSource();
            if(source == encodeOK){
                OKButton_Clicked(1);
            }
            else if(source == encodeCancel){
                cancelButton_Clicked();
            }
            else if(source == encodeTextField && Accelerate){
                OKButton_Clicked(0);
            }
        }

        public void windowClosing(WindowEvent event){
            cancelButton_Clicked();
        }

        public void windowClosed(WindowEvent event){}

        public void windowDeiconified(WindowEvent event){}

        public void windowIconified(WindowEvent event){}

        public void windowActivated(WindowEvent event){}

        public void windowDeactivated(WindowEvent event){}

        public void windowOpened(WindowEvent event){}
    }

}
