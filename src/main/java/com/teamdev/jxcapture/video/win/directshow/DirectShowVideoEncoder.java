/*
 * Lists encoders from the AVCodec entries enumerated under a fixed class id, keeping only those
 * whose filter can be created. Each encoder uses its AVCodec as the peer, and the codec name
 * serves as both name and title.
 */
package com.teamdev.jxcapture.video.win.directshow;

import com.teamdev.jxcapture.video.win.directshow.filters.AVCodec;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.ole.ComObject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectShowVideoEncoder extends DirectShowCodec {

    private static Logger logger = LoggerFactory.getLogger(DirectShowVideoEncoder.class);

    private DirectShowVideoEncoder(AVCodec codec) {
      super(codec.getName(), codec.getName(), codec.getClsid());
      this.peer = codec;
    }

    /**
     * Enumerates afresh on every call and compares ids with equals, so clsid must match the stored
     * id's type and form exactly; returns null when nothing matches.
     */
    public static DirectShowVideoEncoder findEncoder(Object clsid) {
      for(DirectShowVideoEncoder encoder : getAvailableEncoders()) {
        if(encoder.getId().equals(clsid)) {
          return encoder;
        }
      }

      return null;
    }

    public static List<DirectShowVideoEncoder> getAvailableEncoders() {
      List<DirectShowVideoEncoder> encoders = new LinkedList<DirectShowVideoEncoder>();
      
      for(AVCodec codec : AVCodec.getAvailable(new ComObject("{33D9A760-90C8-11d0-BD43-00A0C911CE86}"))) {
        try {
          // Called only to test creation; a ComException logs the error and skips this codec.
          codec.getFilter();
          encoders.add(new DirectShowVideoEncoder(codec));
        } catch (ComException e) {
          logger.error("Failed to create filter", e);
        }
      }
      
      return encoders;
    }

    @Override
    public boolean isAvailable() {
      // Instances come only from getAvailableEncoders, which keeps just codecs whose filter was
      // created, so no COM probe is needed.
      return true;
    }
}
