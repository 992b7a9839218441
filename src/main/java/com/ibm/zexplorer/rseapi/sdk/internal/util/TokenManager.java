package com.ibm.zexplorer.rseapi.sdk.internal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;

/**
 * Stores and reads the auth (bearer) JWT from a local file.
 */

public class TokenManager {
    private String tokenFilename = "";
    private String tokenPath = "";

    private String tokenStr = "";

    
    /**
     * Configure the bearer token file parent directory and the file name.
     *
     * @param tokenDir
     *   the parent directory for the token file, if not specified or unable to create
     *   the directory, then $HOME/.rseapi is tried, and failing that the current
     *   directory is used
     *
     * @param tokenFile
     *   the name of the token file, defaults to ".token"
     */
    public TokenManager(Optional<String> tokenDir, Optional<String> tokenFile) {
        // Resolves and, if needed, creates the token directory once, at construction time. Later
        // load and store calls reuse this path.
        tokenPath = setupTokenFolder(tokenDir); 
        tokenFilename = tokenFile.orElse(".token");
    }

    /**
     * Load the token string from a local file. If a token file is found but
     * a token string is not stored in the file, then this method returns
     * an empty token string (length zero). Otherwise, this method throws
     * an IOException.
     *
     * @return String
     *         the token string
     */
    public String load() throws IOException  {
        // A missing file is created empty, so the first load returns "" rather than throwing
        // FileNotFoundException.
        File file = setupTokenFile();  //will create if it doesn't exist
        Properties properties = new Properties();
        try (FileInputStream fis = new FileInputStream(file)) {
            properties.load(fis);
        }

        // The key must match the one written by store. A file without that key yields "" instead
        // of null.
        tokenStr = properties.getProperty("bearer", "");
        return tokenStr;
    }
    
    /**
     * Store a new token string (auth (bearer) JWT) to a local file.
     *
     * @param token
     *        token string to be stored
     */
    public void store(String token) throws IOException  {
        File file = setupTokenFile();   //create if not already existing
        // FileOutputStream truncates the file, so each store replaces the whole contents. This
        // does not update tokenStr; getTokenStr keeps the last loaded value until load is called
        // again.
        Properties properties = new Properties();
        properties.put("bearer", token);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            properties.store(fos, "");
        }
    }

    /**
     * Return the current token string;  If the token string has been
     * successfully loaded, then the token string will be set.
     * Otherwise, the method will return an empty string (length zero).
     *
     * @return String
     *         the token string
     */
    public String getTokenStr()  {
        return tokenStr;
    }

    /**
     * Verify that a valid directory was specified and it actually exists.
     * If not specified or the directory does not exist, then see if we
     * can set up a directory in the standard place. If we cannot, then
     * return the current directory instead.
     *
     * @param dir
     *          the requested directory
     *
     * @return String
     *          dir 
     */
    private String setupTokenFolder(Optional<String> dir)  {

        // A requested directory is kept only if it exists or a single mkdir succeeds. Otherwise it
        // falls through to the HOME-based default.
        return dir.filter(requestedDir -> {
                                     if (isValidDir(requestedDir))  {
                                         return true;
                                     }
                                     return false;
                                 })
                  .orElseGet(() -> {
                                        String hiddenDir = System.getenv("HOME");
                                        // With HOME unset, the candidate becomes ".//.rseapi"
                                        // under the current directory.
                                        hiddenDir = Optional.ofNullable(hiddenDir).orElse("./");
                                        hiddenDir = hiddenDir.concat("/.rseapi");
                                        if (isValidDir(hiddenDir))  {
                                            return hiddenDir;
                                        }
                                        return "./";
                                   });
    }


    /**
     * File.mkdir creates only the last path component, so a directory whose parent is missing is
     * rejected.
     */
    private boolean isValidDir(String dir)  {
        File fileHandle = new File(dir);
        if (!fileHandle.exists()) {
            return fileHandle.mkdir();
        }
        return true;
    }

    private File setupTokenFile() throws IOException {
        // Paths are joined with "/" whatever the platform separator.
        String tokenFilePath = tokenPath + "/" + tokenFilename;
        File file = new File(tokenFilePath);
        if (!file.exists()) {
                // The boolean result is ignored. A missing parent directory makes createNewFile
                // throw IOException.
                file.createNewFile();
        }
        return file;
    }


}
