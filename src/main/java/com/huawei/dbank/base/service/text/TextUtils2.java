/*
 * Provides string helpers: an MD5 hex digest, prefix replacement and a tokenizer. split walks the
 * input once, collecting non-empty pieces between delimiters into a Vector and copying them into
 * an array at the end.
 */
package com.huawei.dbank.base.service.text;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public final class TextUtils2 
{
    public static String md5(String content)
    {
        byte[] digest = null;
        try
        {
            MessageDigest message = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // on systems with different defaults.
            message.update(content.getBytes());
            digest = message.digest();
        }
        catch(NoSuchAlgorithmException e)
        {
            System.out.println("非法摘要算法");
        }
        String str = "";
        for(int i = 0; i < digest.length; i++)
        {
            // Masking with 255 turns signed bytes into 0 to 255, so -1 becomes ff rather than a
            // negative value; single-digit values get a leading zero, giving 32 hex characters for
            // 16 bytes, for example 0x0A becomes 0a.
            int n = digest[i] & 255;
            String num = Integer.toHexString(n);
            if(num.length() == 1)
            {
                str += "0" + num;
            }
            else
            {
                str += num;
            }
        }
        return str;
    }

    /** The MD5 of content as lowercase hex, as md5 gives it. */
    public static String digest(String content)
    {
        return md5(content);
    }

    /**
     * Swaps oldPrefix for newPrefix at the start of defautString, for example (/a, /b, /a/x) gives
     * /b/x; a null argument or a longer or non-matching prefix returns defautString unchanged, and
     * an empty oldPrefix just prepends newPrefix.
     */
    public static String replacePrefix(String oldPrefix, String newPrefix, String defautString)
    {
        if(newPrefix == null || oldPrefix == null || defautString == null)
            return defautString;
        int defaultLen = defautString.length();
        int oldPrefixLen = oldPrefix.length();
        if(oldPrefixLen > defaultLen)
            return defautString;
        String prefix = defautString.substring(0, oldPrefixLen);
        if(prefix.equals(oldPrefix))
        {
            String realString = defautString.substring(oldPrefixLen);
            return newPrefix + realString;
        }
        else
        {
            return defautString;
        }
    }
    
    // Splits on the delimiter and skips empty pieces; a null delimiter splits on CR, LF and tab.
    public static String[] split(String original, String delimiter)
    {
        // A null input returns null and an empty input returns one empty string, while input made
        // only of delimiters returns an empty array.
        if(original == null)
            return null;
        int length = original.length();
        if(length == 0)
            return (new String[] {
                ""
            });
        Vector vector = new Vector();
        int start = 0;
        int pos = 0;
        // inToken records whether any non-delimiter character appeared since start, so runs of
        // delimiters add nothing: a,,b split on a comma yields a and b.
        boolean inToken = false;
        int count = 1;
        if(delimiter == null)
        {
            do
            {
                if(pos >= length)
                    break;
                if(original.charAt(pos) != '\r' && original.charAt(pos) != '\n' && original.charAt(pos) != '\t')
                {
                    inToken = true;
                } else
                {
                    if(inToken)
                    {
                        if(count++ == -1)
                            pos = length;
                        vector.addElement(original.substring(start, pos));
                        inToken = false;
                    }
                    start = pos + 1;
                }
                pos++;
            } while(true);
        } else
        if(delimiter.length() == 1)
        {
            char separator = delimiter.charAt(0);
            do
            {
                if(pos >= length)
                    break;
                if(original.charAt(pos) == separator)
                {
                    if(inToken)
                    {
                        if(count++ == -1)
                            pos = length;
                        vector.addElement(original.substring(start, pos));
                        inToken = false;
                    }
                    start = pos + 1;
                } else
                {
                    inToken = true;
                }
                pos++;
            } while(true);
        } else
        {
            do
            {
                if(pos >= length)
                    break;
                // end is clipped to length so the substring never runs past the input; the indexOf
                // test cheaply rejects positions whose character is not in the delimiter before
                // the whole delimiter is compared.
                int end = pos + delimiter.length() >= length ? length : pos + delimiter.length();
                if(delimiter.indexOf(original.charAt(pos)) >= 0 && delimiter.equals(original.substring(pos, end)))
                {
                    if(inToken)
                    {
                        if(count++ == -1)
                            pos = length;
                        vector.addElement(original.substring(start, pos));
                        inToken = false;
                    }
                    // Jumps past the whole delimiter, so the characters of a match are not
                    // rescanned.
                    start = pos + delimiter.length();
                    pos = start;
                } else
                {
                    inToken = true;
                    pos++;
                }
            } while(true);
        }
        // Adds the last piece, which no following delimiter closed.
        if(inToken)
            vector.addElement(original.substring(start, pos));
        String result[] = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }
}
