package database;

import kotlin.jvm.functions.Function1;

/**
 * Names the tables a statement changed: given the emit function, calls it once per table. The
 * classes are merged lambdas, so some also serve as row mappers (hence the raw type).
 */
@SuppressWarnings("rawtypes")
public interface TableNotifier extends Function1 {
}
