package ch.lormevio.PlatterSpeed;

import net.robotmedia.billing.c_2;

/**
 * Provides the obfuscation salt and the stored key string 
 * for the billing library.
 */
class ObfuscatedKeyProvider implements c_2 {

    /**
     * Kept for the owner's use; the methods shown here never read it.
     */
    final Application application;

    /**
     * Constructor.
     * @param application The application using this instance.
     */
    ObfuscatedKeyProvider(Application application) {

        this.application = application;

    }

    /* (non-Javadoc)
     * @see net.robotmedia.billing.c_2#a()
     */
    @Override
    public byte[] a() {

        // Obfuscation salt
        return new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
    }

    /* (non-Javadoc)
     * @see net.robotmedia.billing.c_2#b()
     */
    @Override
    public String b() {

        // The stored text is kept back to front, so b() returns it reversed.
        String source =
                "BAQADIw7xXDTKALC1TIwv0HpnNUtFiMU8eG2Cgs5xqFpGuX/yvmQXIV3X02J57eUaCUKAM+mHj0+gSrqUhNw+b+wYBpzoaAHG5z1uhp5nzYfimQBAw/PwtCzr/CQSebSLQ/wDnLn8EOtnYovaAtU7gbXAFzoR0hI1fFieY9Gihuk2LEKQTNljaA/tm41H0m79xCHajAsxpgbylxqYPBKO3gZILBdNqjmz99bBPQ4SQ8dL0ZP2ibZXTizN2ork/tRxHyF2P80mY7gywtjYmXMho9I6xZcgtmzdyhfwx+cjBKnDfCBJ2pcIOmY94MnarfbAFRn+jqm74Yj+0bCPmqILmivPdljAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";
        
        /* 
         * Returns the stored string in reverse character order.
         */
        String key = new String();
        // Walks from the last character down to index 0 and appends one character per step, so an
        // empty source gives an empty key.
        for( int i = source.length() - 1; i >= 0; i-- ) {
            key = key.concat(source.substring(i,i+1));
        }        
        return key; 
    }

}
