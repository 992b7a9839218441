/*
 * Carries a file's text content, created either directly through a constructor or through the
 * Builder.
 */
package com.ibm.zexplorer.rseapi.sdk.internal.model;

public class FileContent extends AbstractModelObject{
    
     private String content;
    
     public FileContent() {}
    
     public FileContent(String fileContent) {
         this.content = fileContent;
     }
    
     public String getContent() {
         return content;
     }
    
     /**
      * Builder to instantiate a FileContent instance.
      */
     public static class Builder extends AbstractModelObject.Builder {
    
         String fileContent;
    
         public Builder setFileContent(String fileContent) {
             this.fileContent = fileContent;
             return this;
         }
    
         /**
          * Copies the value from setFileContent onto a new instance before the inherited build; if
          * setFileContent was never called, content goes in as null.
          */
         public FileContent build() {
             FileContent content = new FileContent();
             content.content = fileContent;
             return super.build(FileContent.class, content);
         }
         
         /**
          * Ignores any value from setFileContent and passes an empty instance with the JSON
          * string, without a naming strategy, to the inherited build.
          */
         public FileContent build(String jsonStr) {
             FileContent content = new FileContent();
             return super.build(FileContent.class, content, jsonStr);
         }
     }
}
