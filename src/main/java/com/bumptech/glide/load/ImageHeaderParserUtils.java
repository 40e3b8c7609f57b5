/*
 * Reads an image's orientation or type from the header of a file descriptor, an InputStream or a
 * ByteBuffer by trying a list of ImageHeaderParser instances in order. Each public overload wraps
 * its source in an OrientationReader or TypeReader that runs one parser and then rewinds the
 * source. getOrientationInternal and getTypeInternal loop over the parsers and stop at the first
 * answer that is not -1 or ImageType.UNKNOWN. Rewinding after every parser is what lets each later
 * parser read the header from its first byte. An IOException from any parser or rewind ends the
 * search and reaches the caller.
 */
package com.bumptech.glide.load;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.util.ByteBufferUtil;

/** Utility classes for working with {@link ImageHeaderParser}s. */
public final class ImageHeaderParserUtils {
  // 5MB
  public static final int MARK_READ_LIMIT = 5 * 1024 * 1024;

  /**
   * Contract for one attempt: return what one parser finds, or -1, and leave the source back at
   * its start so the next parser reads the same bytes.
   */
  public interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Returns the orientation from the image header read through the file descriptor, or -1 if none
   * can be found.
   */
  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder,
      @NonNull final ArrayPool pool)
      throws IOException {
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              // Each parser gets a fresh FileInputStream over the rewound descriptor, wrapped in
              // its own pooled buffer, so no buffered bytes carry over from an earlier parser.
              FileInputStream fis = new FileInputStream(rewinder.rewindAndGet().getFileDescriptor());
              is = new RecyclableBufferedInputStream(fis, pool);
              return parser.getOrientation(is, pool);
            } finally {
              // is stays null if opening the descriptor or building the wrapper throws, so release
              // is only called on a stream that was built.
              if (is != null) {
                is.release();
              }
              // This call sits in finally, so it also runs when the parser throws, before the
              // exception leaves the method.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the orientation from the image header using the {@link ImageHeaderParser} or -1 if none
   * can be found.
   */
  // The stream is marked once and reset after each parser, so every parser reads from the start.
  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers,
      @Nullable InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives -1 without calling any parser.
    if (is == null) {
      return -1;
    }

    // Streams without mark support are wrapped in a pooled RecyclableBufferedInputStream so that
    // the single mark below can be reset after each parser.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // The read limit is 5 * 1024 * 1024 = 5,242,880 bytes. Under the InputStream contract, a
    // parser that reads past it may leave the mark invalid for reset.
    is.mark(MARK_READ_LIMIT);
    // is was reassigned above, so it is not effectively final. The anonymous reader can only
    // capture this final copy.
    final InputStream markedStream = is;
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markedStream, byteArrayPool);
            } finally {
              // reset is in finally, so a parser that throws still leaves the stream at the mark.
              markedStream.reset();
            }
          }
        });
  }

  /**
   * Returns the orientation from the image header using the {@link ImageHeaderParser} or -1 if none
   * can be found.
   */
  public static int getOrientation(
      @NonNull List<ImageHeaderParser> parsers,
      @Nullable final ByteBuffer byteBuffer,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null buffer gives -1 without calling any parser.
    if (byteBuffer == null) {
      return -1;
    }

    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(byteBuffer, byteArrayPool);
            } finally {
              // The rewind is in finally, so it runs both after a normal return and after a throw.
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * Tries parsers in list order and returns the first result that is not -1. For parsers [A, B,
   * C], where A gives -1 and B gives 6, C is never called and 6 is returned. An empty list, or
   * every parser giving -1, returns -1.
   */
  public static int getOrientationInternal(
      @NonNull List<ImageHeaderParser> parsers, OrientationReader operation) throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      final int result = operation.getOrientationAndRewind(parser);
      if (result != -1) {
        return result;
      }
    }

    return -1;
  }

  /**
   * Same per-parser contract as OrientationReader, with ImageType.UNKNOWN meaning no answer.
   */
  public interface TypeReader {
    ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  @NonNull
  public static ImageType getType(
      @NonNull List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              // Each parser reads through a new buffered stream over the rewound descriptor, as in
              // the orientation path. Here getType takes no pool argument.
              FileInputStream fis = new FileInputStream(rewinder.rewindAndGet().getFileDescriptor());
              is = new RecyclableBufferedInputStream(fis, byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                is.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  @NonNull
  public static ImageType getType(
      @NonNull List<ImageHeaderParser> parsers,
      @Nullable InputStream is,
      @NonNull final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives UNKNOWN without calling any parser.
    if (is == null) {
      return ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // Uses the same 5,242,880-byte mark limit as the orientation path. The final copy below exists
    // for the same capture reason.
    is.mark(MARK_READ_LIMIT);
    final InputStream markedStream = is;
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markedStream);
            } finally {
              markedStream.reset();
            }
          }
        });
  }

  @NonNull
  public static ImageType getType(
      @NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer)
      throws IOException {
    // A null buffer gives UNKNOWN. This overload takes no ArrayPool, since parser.getType reads
    // the buffer directly.
    if (byteBuffer == null) {
      return ImageType.UNKNOWN;
    }

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(byteBuffer);
            } finally {
              ByteBufferUtil.rewind(byteBuffer);
            }
          }
        });
  }

  /**
   * Uses the same first-answer loop as getOrientationInternal. If the first parser returns UNKNOWN
   * and the second a known type, that type is returned and later parsers are skipped.
   */
  @NonNull
  public static ImageType getTypeInternal(
      @NonNull List<ImageHeaderParser> parsers, TypeReader operation) throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      final ImageType result = operation.getTypeAndRewind(parser);
      if (result != ImageType.UNKNOWN) {
        return result;
      }
    }

    return ImageType.UNKNOWN;
  }
}
