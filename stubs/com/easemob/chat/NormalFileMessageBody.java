/* Stand-in for the Easemob chat SDK's NormalFileMessageBody: any other file attachment (stubs/, not the real SDK) */
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }
}
