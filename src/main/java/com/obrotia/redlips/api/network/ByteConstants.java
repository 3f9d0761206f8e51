package com.obrotia.redlips.api.network;

public class ByteConstants {  
    private ByteConstants() {  
    }  
      
    /** 
     * 1KB in bytes
     */  
    public static final int KB = 1024;  
      
    /** 
     * 1MB in bytes
     */  
    public static final int MB = 1024*KB;  
}
