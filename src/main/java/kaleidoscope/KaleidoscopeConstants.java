package kaleidoscope;

/**Marks the kaleidoscope cameras; it declares no members*/
public interface KaleidoscopeConstants {
}
