package com.lanveria.utils.filter;

import com.lanveria.utils.ToteUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists class names, or file paths after filterFiles(), under a package by opening the resolved
 * path as a file system and walking it. The first scan is cached, and each filter() call then
 * narrows the result.
 */
public class FilterJars implements FilterService {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    ArrayList<String> classList;

    String thePackage;

    String resource = "";

    protected Filters classFilter = Filters.NAME;
    String filter;

    boolean filterjars = true;

    String theSearch = "*.{class}";

    public enum Filters {
        NAME
    }

    /**
     * The argument is either "package" or "jarPath:package", as in "lib/x.jar:com.foo". It is split
     * at the last colon, so a jar path may hold a drive letter. A class-path failure is logged and
     * does not stop construction.
     */
    public FilterJars(String thePackage){
        String[] p = thePackage.split(":(?=[^:]*$)");
        if(p.length == 1){
            this.thePackage = thePackage;
        } else {
            this.thePackage = p[1];
            resource = p[0];
            try {
                addSoftwareLibrary(resource);
            } catch (Exception e) {
                LOG.warn("Problem adding jar to the class path: " + e.getMessage(), e);
            }
        }

    }

    /**
     * Switches to file mode: every entry matches "*", and names keep their slashes and extensions.
     * This has no effect on the scan if filter() already ran, because classList is then non-null.
     */
    public ArrayList<String> filterFiles(){
        filterjars = false;
        theSearch = "*";
        return filter();
    }

    @Override
    public FilterService on(String filter) {
        this.filter = filter;
        return this;
    }

    @Override
    public FilterService on(Enum filter) {
        this.classFilter = Filters.valueOf(filter.name());
        return this;
    }

    @Override
    public ArrayList<String> filter() {
        // The scan runs only once. If it fails, classList stays null and filter() returns an empty
        // list.
        if(classList == null) {
            try {
                classList = cleanClassName(getClasses());
                LOG.debug("finished collecting class list.");
            } catch (IOException e) {
                LOG.warn("Encountered a problemm listing the classes: " + e.getMessage(), e );
            }
        }
        // The filtered result replaces the cached list, so successive filters narrow cumulatively
        // and never widen again.
        classList = applyFilter();
        return classList;
    }

    /**
     * Takes the list of classes and removes any formatting issues
     * given a list of classes removes any issues on the classes within the list.
     *
     * @param list the class names to clean
     * @return the same list with cleaned names
     */
    protected ArrayList<String> cleanClassName(ArrayList<String> list){
        // The list is changed in place and the same reference is returned. A null list returns
        // null, and only one leading dot is removed.
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i);
                if (name.indexOf(".") == 0) {
                    name = name.substring(1);
                    list.set(i, name);
                }
            }
        }

        return list;
    }

    /**
     * Given a single class name cleans up formatting
     *
     * @param name the original class name
     * @return "cleaned" class name
     */
    protected String cleanName(String name){
        // Only a single leading dot is removed, so "..a" becomes ".a".
        if (name.indexOf(".") == 0) {
            name = name.substring(1);
        }
        return name;
    }

    /**
     * Always returns a new list, which is empty when nothing has been scanned.
     */
    protected ArrayList<String> applyFilter(){
        ArrayList<String> filtered = new ArrayList<>();
        if(classList != null) {

            switch (classFilter){
                case NAME:
                    filterOnClassName(filtered);
                    break;
                default:
                    break;
            }

        }
        return filtered;
    }

    /**
     * Provides a filter of the original list of class names based on name
     *
     * @param filteredList filtered list is updated with this process, so pass in a reference to the one you want
     *                     updated.
     */
    protected void filterOnClassName(ArrayList<String> filteredList){
        if(filteredList != null) {
            if (classList != null) {
                for (String name : classList) {
                    addIfContains(filteredList, name, name, filter);
                }
            }
        }
    }

    /**
     * Checks to see if the verificationValue contains the value and if so
     * adds the className to the filteredList
     *
     * @param filteredList a list of acceptable items.
     * @param className the name of the class to be added to the filteredList if accepted
     * @param verificationValue the value matched against the filter
     * @param filter the filter to verify against
     * @return true if added to the list.
     */
    protected boolean addIfContains(ArrayList<String> filteredList, String className, String verificationValue, String filter){
        boolean result = false;
        if(filteredList != null){
            if(verificationValue != null){
                // A null or empty filter accepts every name. Otherwise the match is a
                // case-sensitive substring test.
                if(filter == null || verificationValue.contains(filter) || filter.isEmpty()){
                    filteredList.add(className);
                    result = true;
                }
            }
        }

        return result;
    }

    protected ArrayList<String> getClasses() throws IOException {
        String packagePath = thePackage.replace(".", "/");
        String fullPath = ToteUtils.getFilePath("", packagePath, true);

        System.out.println("full path = " + fullPath);
        String[] jars = fullPath.split(".jar!");

        if(jars.length > 1){
            for(int i = 0; i < jars.length - 1; i++){
                jars[i] = jars[i] + ".jar";
            }
        }

        jars[0] = "file:/" + (System.getProperty("os.name").startsWith("Windows")?"":"/") + jars[0];
        if(fullPath.contains(".jar")) {
           jars[0] = "jar:" + jars[0];
        }

        System.out.println("jar uri: " + jars[0]);

        LOG.debug("creating uri: " + jars[0]);
        URI uri = URI.create(jars[0]);

        String partialPath = "/";
        if(jars.length > 1){
            partialPath += jars[1];
            System.out.println("filtering jars: " + partialPath);
        }

        // A jar's file system is closed after the walk. The returned list holds only strings, so
        // nothing refers to it afterwards. A plain directory is walked on the default file system.
        if(jars.length == 1) {
            return getClassesRecursively(Paths.get(uri), theSearch);
        }
        FileSystem fs = FileSystems.newFileSystem(uri, Collections.emptyMap());

        ArrayList<String> fileList = getClassesRecursively(fs.getPath(partialPath), theSearch);

        fs.close();

        return fileList;
    }

    /**
     * Collects matches in path and in every subdirectory below it. A subdirectory's direct scan is
     * repeated inside the recursive call, and mergeList drops the duplicates.
     */
    protected ArrayList<String> getClassesRecursively(Path path, String search) throws IOException {
        LOG.debug("recursive check: " + path.toString());
        ArrayList<String> list = new ArrayList<>();
        list.addAll(getClasses(path, search));


        DirectoryStream<Path> stream = Files.newDirectoryStream(path);
        for(Path entry : stream){
            LOG.debug("checking entry: " + entry.getFileName().toString());
            if(Files.isDirectory(entry)){
                LOG.debug("checking in a directory.");
                list = mergeList(list, getClasses(entry, search));
                list = mergeList(list, getClassesRecursively(entry, search));
            }
        }
        stream.close();

        return list;
    }

    protected ArrayList<String> getClasses(Path path, String search) throws IOException {
        LOG.debug("----------------looking for classes.----------------\n\t"+path.toString()+" -> " + search);
        ArrayList<String> list = new ArrayList<>();
        DirectoryStream<Path> stream = Files.newDirectoryStream(path, search);
        for(Path entry : stream){
            LOG.debug("getting class: " + entry.getFileName().toString());
            String basePackageName = formatPackageName("." + thePackage, entry.toString());



            String basePackage = entry.getParent().toString().substring(entry.getParent().toString().indexOf(basePackageName));
            // In class mode, parent "/com/foo" and file "Bar.class" give ".com.foo.Bar". mergeList
            // strips the leading dot from names found in subdirectories.
            if(filterjars) {
                basePackage = basePackage.replace("\\", ".");
                basePackage = basePackage.replace("/", ".");
            }

            LOG.debug("\tbasePackage: " + basePackage);

            int index = entry.getFileName().toString().lastIndexOf(".");
            // In file mode the full file name, extension included, is kept.
            if(index < 0 || !filterjars) {
                index = entry.getFileName().toString().length();
            }

            basePackage += (filterjars?".":"/") + entry.getFileName().toString().substring(0, index);

            // A name is kept only if it contains the package: dotted in class mode, or "/com/foo"
            // in file mode. Each name is kept once.
            String check = (filterjars? thePackage:"/"+thePackage.replace(".","/"));

            if(checkNotInList(list, basePackage) && basePackage.contains(check)) {
                list.add(basePackage);
            }
        }
        stream.close();

        LOG.debug("----------------finished looking for classes----------------");

        return list;
    }

    /**
     * Adds the contents of list2 to list1 if it does not already exist in list1
     * @param list the list to add to
     * @param list2 the items to add
     * @return the merged list
     */
    protected ArrayList<String> mergeList(ArrayList<String> list, ArrayList<String> list2){

        for(String item : list2){
            // The dot is stripped before the duplicate check, so the comparison uses the stripped
            // name.
            if(item.indexOf(".") == 0){
                item = item.substring(1);
            }

            if(checkNotInList(list,item)){
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Checks that the check string is not in the list.
     *
     * @param list the list to search
     * @param check the value to look for
     * @return true if the value is not in the list
     */
    protected boolean checkNotInList(ArrayList<String> list, String check){
        LOG.debug("CHECKING IF IN LIST: " + check);
        boolean result = true;

        for(String item : list){
            if(item.equals(check)){
                result = false;
                break;
            }
        }

        return result;

    }

    /**
     * Dots become backslashes if dir contains any backslash, and forward slashes otherwise.
     */
    protected String formatPackageName(String packageName, String dir){
        if(dir.contains("\\")){
            return packageName.replace(".", "\\");
        }
        return packageName.replace(".", "/");

    }

    /**
     * This works only where the system class loader is a URLClassLoader. Elsewhere invoke throws,
     * and the constructor logs the failure.
     */
    protected void addSoftwareLibrary(String path) throws Exception{
            File file = new File(ToteUtils.getFilePath("", path));
            Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[]{URL.class});
            method.setAccessible(true);
            method.invoke(ClassLoader.getSystemClassLoader(), new Object[]{file.toURI().toURL()});

    }

}
