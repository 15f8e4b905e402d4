/*
 * Splits a Digest authentication challenge into tokens and collects its realm, qop, nonce and
 * opaque values into a DigestAuthHeader. The class extends StringTokenizer but hands it an empty
 * string and runs its own scanner over input instead, keeping position, the token buffer and the
 * hasToken flag between calls. hasMoreTokens scans ahead and fills the buffer, and nextToken hands
 * that token out and clears it, so only nextToken moves the scan forward. Quoted text is unwrapped
 * with backslash escapes honoured, and each delimiter comes back as its own one-character token.
 */
package com.huawei.dbank.mediaq.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class AuthTokenizer extends StringTokenizer
  {
     private String input;
     private String delimiters = "\t\n\r";
     /**
      * When false, quote characters and escaping backslashes are left out of the token text.
      */
     private boolean keepQuotes = false;
     private boolean returnDelimiters = false;


     private StringBuffer token;
     private boolean hasToken = false;
     /**
      * Index of the next unread character of input, which is kept across calls.
      */
     private int position = 0;

     private boolean allowDoubleQuotes = true; // "..."
     private boolean allowSingleQuotes = true; // '...'


     /**
      * @param str the authentication header text to split
      */
     public AuthTokenizer(String str)
     {
         // The delimiters are equals sign, space and comma.
         this(str, "= ,");
     }

     private AuthTokenizer(String str, String delim)
     {
         // The parent tokenizer gets an empty string, so only the overridden methods see the real
         // input.
         super("");

         this.input = str;

         if (delim != null)
         {
             this.delimiters = delim;
         }

         returnDelimiters = true;
         keepQuotes = false;

         // Quotes enclose quoted tokens, so they can't also be plain delimiters
         if (this.delimiters.indexOf('\'') >= 0 || this.delimiters.indexOf('"') >= 0)
         {
             throw new Error("Can't use quotes as delimiters: " + this.delimiters);
         }

         // This is only the starting capacity: half the input length, e.g. 100 for 200 characters,
         // capped at 512 once the input exceeds 1024 characters.
         int size = (this.input.length() > 1024) ? 512 : this.input.length() / 2;
         token = new StringBuffer(size);
     }

     /**
      * @return the realm, qop, nonce and opaque values found in the input
      */
     public DigestAuthHeader parseAuthParams()
     {
         // Tracing Digest realm="a b", nonce="x": the tokens are Digest, space, realm, =, a b,
         // comma, space, nonce, =, x. Each = turns the token before it into the key, and the next
         // plain token becomes that key's value.
         DigestAuthHeader header = new DigestAuthHeader();

         String previous = null;
         String key = null;

         while (this.hasMoreTokens())
         {
             String value = this.nextToken();

             // Tokens longer than one character map to '\0', so they always reach default.
             switch (value.length() == 1 ? value.charAt(0) : '\0')
             {
                 case ' ':
                     continue;

                 case ',':
                     // A comma ends the pair, so a key that got no value does not claim a later
                     // token.
                     key = null;
                     continue;

                 case '=':
                     key = previous;
                     previous = value;
                     continue;

                 default:
                     break;
             }

             if (key != null)
             {
                 if ("realm".equalsIgnoreCase(key))
                 {
                     header.setRealm(value);
                 }
                 else if ("qop".equalsIgnoreCase(key))
                 {
                     header.setQop(value);
                 }
                 else if ("nonce".equalsIgnoreCase(key))
                 {
                     header.setNonce(value);
                 }
                 else if ("opaque".equalsIgnoreCase(key))
                 {
                     header.setOpaque(value);
                 }
                 // Clearing the key, even for unrecognised names, keeps later tokens from being
                 // taken as its value.
                 key = null;
             }

             previous = value;
         }

         return header;
     }

     /**
      * @return whether another token is available
      */
     @Override
     public boolean hasMoreTokens()
     {

         // A scanned but unconsumed token is reported again without advancing, so repeated calls
         // are harmless.
         if (hasToken)
         {
             return true;
         }

         final int STATE_DELIM = 0;
         final int STATE_WORD = 1;
         final int STATE_SQUOTE = 2;
         final int STATE_DQUOTE = 3;

         // State and escaping are local, so each call starts between tokens.
         int state = STATE_DELIM;
         boolean escaping = false;
         while (position < input.length())
         {
             char chr = input.charAt(position++);

             switch (state)
             {
                 case STATE_DELIM:
                     if (delimiters.indexOf(chr) >= 0)
                     {
                         if (returnDelimiters)
                         {
                             // With returnDelimiters set, the delimiter itself becomes a
                             // one-character token.
                             token.append(chr);
                             hasToken = true;
                             return hasToken;
                         }

                         continue;
                     }
                     else if (chr == '\'' && allowSingleQuotes)
                     {
                         // The opening quote does not set hasToken, so input ending right after it
                         // gives no token, while an empty pair "" still yields an empty token once
                         // the closing quote is read.
                         state = STATE_SQUOTE;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else if (chr == '\"' && allowDoubleQuotes)
                     {
                         state = STATE_DQUOTE;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else
                     {
                         token.append(chr);
                         hasToken = true;
                         state = STATE_WORD;
                     }
                     continue;

                 case STATE_SQUOTE:
                     hasToken = true;
                     if (escaping)
                     {
                         escaping = false;
                         token.append(chr);
                     }
                     else if (chr == '\'')
                     {
                         // The closing quote returns to word state, so text right after it joins
                         // the same token: "ab"cd gives abcd.
                         state = STATE_WORD;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else if (chr == '\\')
                     {
                         // The next character is taken literally, so "a\"b" gives a"b.
                         escaping = true;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else
                     {
                         token.append(chr);
                     }
                     continue;

                 case STATE_DQUOTE:
                     hasToken = true;
                     if (escaping)
                     {
                         escaping = false;
                         token.append(chr);
                     }
                     else if (chr == '"')
                     {
                         state = STATE_WORD;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else if (chr == '\\')
                     {
                         escaping = true;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else
                     {
                         token.append(chr);
                     }
                     continue;

                 case STATE_WORD:
                     hasToken = true;
                     if (delimiters.indexOf(chr) >= 0)
                     {
                         if (returnDelimiters)
                         {
                             // Stepping back makes the next call return the delimiter as its own
                             // token: for nonce= this call returns nonce and the next returns =.
                             position--; //re-check the delimiter
                         }
                         return hasToken;
                     }
                     else if (chr == '\'' && allowSingleQuotes)
                     {
                         state = STATE_SQUOTE;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else if (chr == '\"' && allowDoubleQuotes)
                     {
                         state = STATE_DQUOTE;
                         if (keepQuotes)
                         {
                             token.append(chr);
                         }
                     }
                     else
                     {
                         token.append(chr);
                     }
                     break;
                 default:
                     break;
             }
         }

         // At the end of input this is true only if text was collected, which includes the
         // contents of an unclosed quote.
         return hasToken;
     }

     /**
      * @return the next token
      */
     @Override
     public String nextToken()
     {
         if (!hasMoreTokens() || (token == null))
         {
             throw new NoSuchElementException();
         }

         String result = token.toString();
         // Clearing the buffer and the flag lets the next hasMoreTokens scan past this token.
         token.setLength(0);
         hasToken = false;
         return result;
     }
}
