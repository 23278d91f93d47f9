/* Stand-in for the Easemob chat SDK's MessageBody: the base of every message body (stubs/, not the real SDK) */
package com.easemob.chat;

public abstract class MessageBody {
}
