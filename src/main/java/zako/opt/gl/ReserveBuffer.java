package zako.opt.gl;

/**
 * Reserving view over a buffer: {@code zakoopt$reserve} claims a span and
 * returns its offset, {@code zakoopt$address} turns the offset back into a
 * pointer.
 */
public interface ReserveBuffer extends RawBuffer {

  /** Claims {@code bytes} and returns the offset to pass to {@code address}. */
  long zakoopt$reserve(int bytes);

  /** Current pointer of a reserved offset. */
  long zakoopt$address(long offset);
}
