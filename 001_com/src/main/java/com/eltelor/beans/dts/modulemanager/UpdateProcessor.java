/*
 * Runs a list of module changes on a Swing background thread: Add and Update entries download a
 * zip kit into a temp folder and unpack it over the install directory, while Remove entries move a
 * module jar into a backup folder. Each stage is reported by publishing an integer of the form
 * index*10 + stage code, which process() relays on the event thread to the listener as the
 * ActionEvent id. done() then sends one negative value carrying the error count. All paths are
 * resolved under the parent of the working directory. cancel() may be called from any thread and
 * is checked before each item.
 */
package com.eltelor.beans.dts.modulemanager;

import com.eltelor.apps.dts.editor.modules.DTSModuleConfig;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingWorker;

public class UpdateProcessor extends SwingWorker<Integer, Object>{

    /**
     * Stage codes occupy the last decimal digit of a published status, so item 4 installing is
     * sent as 43 and item 0 failing as 9.
     */
    final static int     CANCELED_ID = 0;
    final static int  DOWNLOADING_ID = 1;
    final static int   UNZIPPING_ID = 2;
    final static int  INSTALLING_ID = 3;
    final static int     CLEANING_ID = 4;
    final static int     REMOVING_ID = 5;
    final static int    COMPLETED_ID = 6;
    final static int         ERROR_ID = 9;

    private final boolean debug = true;

// Module directory
    private final static String MODULE_DIR = "lib/modules";
// Backup directory for removed modules
    private final static String BACKUP_DIR = "backup";
 // Temporary work directory
   private final static String TEMP_DIR   = "temp";

    private enum LogType {INFO, WARN, ERROR}

    private ArrayList<UpdateObject> updateList;
    private    ActionListener listener;
    /**
     * Volatile because cancel() runs on another thread than doInBackground, which reads the flag.
     */
    private    volatile boolean cancel;    // cancel flag

    private    String    sep;     // separator
    /**
     * Parent of the working directory with a trailing separator; every temp, backup and module
     * path is built under it.
     */
    private    String    installStr;
    private    String    downloadStr;
    private    String    archiveStr;
    private    FileSystem fileSystem;

    private  SimpleDateFormat format;
    private  ArrayList<Pattern> blockedList;
    private  ArrayList<Pattern> archivedList;

/**
 *  Update processor
 *  @param  urlStr base URL of the kits to download
 *  @param  objList update object list
 *  @param  listener the action listener
 */
    UpdateProcessor(String urlStr, ArrayList<UpdateObject> objList, ActionListener listener) {

        super();
        this.updateList = objList;
        this.listener   = listener;
        // If the canonical path cannot be resolved, the exception is only printed and every field
        // assigned after that point keeps its default null.
        try {
            this.fileSystem = FileSystems.getDefault();

// Get working directory
            File dir = new File(System.getProperty("user.dir"));
// Get absolute path
            String absPath = dir.getCanonicalPath();
// Get separator
            sep = System.getProperty("file.separator"); 
// Set parent path
            File parentFile = new File(absPath);
            // For example, a working directory of /opt/app/bin gives "/opt/app/", so kits unpack
            // into /opt/app and the temp folder is /opt/app/temp.
            installStr      = parentFile.getParent() + sep;   //  Parent of the working directory
            archiveStr      = installStr + BACKUP_DIR;
            downloadStr     = urlStr;
            System.out.println("UpdateProcessor.install string '" + installStr + "'");
            System.out.println("UpdateProcessor.archive string '" + archiveStr + "'");
            System.out.println("UpdateProcessor.download string '" + downloadStr + "'");
    
            format = new SimpleDateFormat("d MMM yyyy HH:mm");
            blockedList  = new ArrayList<Pattern>();
            archivedList = new ArrayList<Pattern>();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    void cancel() {
        cancel = true;
    }

    @Override
    public Integer doInBackground() {

        int status = 0;
        int nerrs  = 0;
        // Cancelling does not end the loop: each remaining item publishes its own canceled code,
        // such as 20 for item 2.
        for (int i = 0; i < updateList.size(); i++) {
            try {
                if (cancel) {
                    status = i * 10 + CANCELED_ID;
                    publish(status);    //  Put on the event queue
                    continue;
                }
                update(i);
            } catch (Exception ex) {
                ex.printStackTrace();
                nerrs++;
                status  = i * 10 + ERROR_ID;
                publish(status);    //  Put on the event queue
            }
            finally {
                // Runs after every item, canceled or not; a failure here is published with the
                // list size as index, one past the last item.
                try {
                    DTSAppManager.closeQuery();
                }
                catch (Exception ex) {
                    Categories.ui().warn("Update failed to close query - " + ex.getMessage());
                    publish(updateList.size() * 10 + ERROR_ID);
                }
            }
        }
        // Encodes the error count as a value below zero, apart from all progress codes: no errors
        // gives -1, two errors give -3.
        return new Integer(-nerrs - 1);   //  -1 for NOERR
    }

    @Override
    public void done() {

        // Fallback equal to the result when every item fails, sent if get() throws, for instance
        // after the worker was cancelled or interrupted.
        Integer nerrs = -updateList.size() - 1;
        try {
            nerrs = get();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        inform(nerrs);
    }

/**
 * Overridden to process a list of integers
 */
    @Override
    protected void process(List<Object> objs) {
        // Only Integers are published, so the cast holds; several statuses may arrive batched in
        // one call.
        for (Object obj : objs) {
            inform((Integer)obj);
        }
    }


    private void inform(int n) {
        listener.actionPerformed(new ActionEvent(this, n, "inform"));
    }


/**
 *  Process the update object at the given index
 *  @param  idx index of process object
 */
    void update(final int idx) throws Exception {

        UpdateObject updObj = updateList.get(idx);
        System.out.println("updating "+updObj);

        // Add and Update share one path, so an Update unpacks the whole kit like a first install.
        switch (updObj.getAction()) {
            case Add:
            case Update:
            {
                publish(idx * 10 + DOWNLOADING_ID);
// Download kit to 'temp'
                log("downloading kit '" + updObj.getKitFile() + "'", LogType.INFO);

                log("creating temp directory '" + TEMP_DIR + "'", LogType.INFO);
                Files.createDirectories(fileSystem.getPath(installStr, TEMP_DIR));

                // The kit file name is appended directly to the base URL, so the base must end
                // with "/".
                URL kitURL = new URL(downloadStr + updObj.getKitFile());
                Path zipPath = fileSystem.getPath(installStr, TEMP_DIR, updObj.getKitFile());
                try (InputStream kitStream = kitURL.openStream()) {
                    Files.copy(kitStream, zipPath, StandardCopyOption.REPLACE_EXISTING);
                }
// Uncompress zip into the install directory
                ZipFile zipFile = new ZipFile(zipPath.toString());
                try {
                publish(idx * 10 + INSTALLING_ID);

                Path installPath = fileSystem.getPath(installStr).toAbsolutePath().normalize();
                Enumeration<? extends ZipEntry> entryEnum = zipFile.entries();
                while (entryEnum.hasMoreElements()) {
                    ZipEntry entry = entryEnum.nextElement();
                    long   entryTime   = entry.getTime();
                    // Entries are resolved against the normalized install path and rejected if
                    // they escape it; the resulting IOException makes the whole item count as an
                    // error.
                    Path targetPath = installPath.resolve(entry.getName()).normalize();
                    if (!targetPath.startsWith(installPath)) {
                        zipFile.close();
                        throw new IOException("zip entry '" + entry.getName() + "' is outside the install directory");
                    }
                    if (entry.isDirectory()) {
                        log("creating directory '" + targetPath, LogType.INFO);
                        Files.createDirectories(targetPath);
                        continue;
                    }
                    String entryName = entry.getName();
                    System.out.println("entry=" + entryName + " " + format.format(new Date(entryTime)));
// Check if replace
                    if (Files.exists(targetPath, LinkOption.NOFOLLOW_LINKS)) {
// Check if file is on black list. (culled by pattern)
                        if (isBlockedFile(targetPath)) {
                            log("file '" + entryName + " not loaded: blocked.", LogType.INFO);
                            continue;
                        }
                        long targetTime = Files.getLastModifiedTime(targetPath).toMillis();
                        System.out.println("entryTime=" + format.format(entryTime) + " targetTime=" + format.format(targetTime));
                        if (targetTime >= entryTime) {   // existing file is the same age or newer
                            log("file '" + entryName + "' not loaded: '" + targetPath + "' has same or later version.", LogType.INFO);
                            continue;
                        }
                    }
                    log("extracting '" + entryName + "' to '" + targetPath + "'", LogType.INFO);
                    Files.createDirectories(targetPath.getParent());
                    Files.copy(zipFile.getInputStream(entry), targetPath, StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("Copied file '" + targetPath + "' has time: " +
                            format.format(Files.getLastModifiedTime(targetPath).toMillis()));
                    // Stamping the copy with the entry's time keeps later installs of the same kit
                    // from replacing it again under the check above.
                    Files.setLastModifiedTime(targetPath, FileTime.fromMillis(entryTime));
                    System.out.println("Copied file '" + targetPath + "' now has time: " +
                            format.format(Files.getLastModifiedTime(targetPath).toMillis()));
                }
                } finally {
                    zipFile.close();
                }
                publish(idx * 10 + CLEANING_ID);
                // The downloaded zip is removed only after a successful extraction.
                Files.delete(zipPath);
            }
            break;
            case Remove:
// move module to backup
            {
                publish(idx * 10 + REMOVING_ID);
                log("creating backup directory '" + BACKUP_DIR + "'", LogType.INFO);
                Files.createDirectories(fileSystem.getPath(installStr, BACKUP_DIR));
                // Removal moves lib/modules/<jar> to backup/<jar>, replacing an older backup of
                // the same name; a missing source jar throws and the item counts as an error.
                Path sourcePath = fileSystem.getPath(installStr, MODULE_DIR, updObj.getJarFile());
                Path targetPath = fileSystem.getPath(installStr, BACKUP_DIR, updObj.getJarFile());
                System.out.println("moving '" + sourcePath + "' to '" + targetPath + "'");
                log("removing module '" + updObj.getModuleName() + "'", LogType.INFO);
                Files.move(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                log("module '" + updObj.getModuleName() + "' removed", LogType.INFO);
            }
            break;
            default:
                break;
        }
        // Reached for every action, including unknown ones, unless an exception was thrown above.
        publish(idx * 10 + COMPLETED_ID);
    }

    /**
     * Only the last name element is tested, lowercased, against each pattern as a full match:
     * ".*\.ini" blocks "Setup.INI" but not "setup.ini.bak".
     */
    private boolean isBlockedFile(Path path) {

        int n = path.getNameCount();
        String filename = path.getName(n - 1).toString();
        System.out.println("testing file '" + filename + "'");

        for (Pattern pattern : blockedList) {
            if (matches(filename, pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a ';'-separated property, lowercases each part and compiles it; invalid expressions
     * are printed and dropped. An empty property yields one empty pattern, which matches no
     * non-empty file name.
     */
    private ArrayList<Pattern> buildPatternList(DTSModuleConfig config, String prop) {

        String configStr = config.getProperty(prop, "");
        String[] patStrs = configStr.split(";");
        ArrayList<Pattern> list = new ArrayList<Pattern>();
        for (String patStr : patStrs) {
            try {
                Pattern pat = Pattern.compile(patStr.toLowerCase());
                list.add(pat);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }


    private boolean matches(String name, Pattern pat) {

        return pat.matcher(name.toLowerCase()).matches();
    }

    /**
     * Each message goes both to standard output and to the application logger at the chosen level.
     */
    private void log(String mess, LogType type) {
        System.out.println(mess);
        switch (type) {
            case INFO:
                Categories.app().info(mess);
                break;
            case WARN:
                Categories.app().warn(mess);
                break;
            case ERROR:
                Categories.app().error(mess);
                break;
            default:
                break;
        }
    }

}
