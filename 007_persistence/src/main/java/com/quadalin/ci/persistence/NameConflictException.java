/*
 * Reports that a resource name is already taken in a folder and keeps both names. For example,
 * name "a" and folder "f" give "Resource with name a already exists in f".
 */
package com.quadalin.ci.persistence;

public class NameConflictException extends PersistenceException {
    
    private static final long serialVersionUID = -3474170333487614838L;
    private String name;
    private String folderName;
    
    public NameConflictException(String name, String folderName, Exception cause) {
        super("Resource with name " + name + " already exists in "  + folderName, cause);
        this.name = name;
        this.folderName = folderName;
    }
    
    public String getName() {
        return name;
    }
    
    public String getFolderName() {
        return folderName;
    }
}
