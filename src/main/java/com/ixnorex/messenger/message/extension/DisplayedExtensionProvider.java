package com.ixnorex.messenger.message.extension;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the read marker {@code <displayed xmlns="urn:xmpp:display" id="..."/>}; registered by
 * ServiceConnexionXmpp before it connects.
 */
public class DisplayedExtensionProvider extends ExtensionElementProvider<DisplayedExtension> {

    @Override
    public DisplayedExtension parse(XmlPullParser parser, int initialDepth) {
        // The element is empty: only its id attribute is read.
        return new DisplayedExtension(parser.getAttributeValue("", "id"));
    }
}
