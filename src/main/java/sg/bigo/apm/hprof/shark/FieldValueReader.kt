/*
 * Decodes the packed field bytes of one instance dump record into ValueHolders. A single cursor,
 * position, walks fieldValues, and each read advances it by that field's width. Fields must
 * therefore be read in exactly the order they are laid out, class by class, and a reader instance
 * serves only one pass. readFields maps one class's field declarations through readValue lazily,
 * so the sequences it returns must also be consumed in order.
 */
package sg.bigo.apm.hprof.shark

import shark.ValueHolder
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord
import shark.PrimitiveType

/**
 * 读取 FieldRecord 的 value
 */
internal class FieldValueReader(private val record: InstanceDumpRecord,
                                private val idSize: Int) {

    /**
     * Hprof type codes, cached once and compared against each field's type in readValue.
     */
    companion object {
        private val booleanType = PrimitiveType.BOOLEAN.hprofType
        private val charType = PrimitiveType.CHAR.hprofType
        private val floatType = PrimitiveType.FLOAT.hprofType
        private val doubleType = PrimitiveType.DOUBLE.hprofType
        private val byteType = PrimitiveType.BYTE.hprofType
        private val shortType = PrimitiveType.SHORT.hprofType
        private val intType = PrimitiveType.INT.hprofType
        private val longType = PrimitiveType.LONG.hprofType
    }

    /**
     * Byte offset of the next unread value in record.fieldValues; it only moves forward.
     */
    private var position = 0

    /**
     * The instance fields one class of the hierarchy declares, in record order; values are read
     * lazily, while the sequence is iterated.
     */
    fun readFields(classDumpRecord: ClassDumpRecord): Sequence<FieldRecord> {
        return classDumpRecord.fields.asSequence().map { fieldRecord ->
            FieldRecord(classDumpRecord.id, fieldRecord.nameStringId, readValue(fieldRecord))
        }
    }

    /**
     * Reads one value of the declared type at the cursor: references take idSize bytes, and other
     * types take their fixed width. For example, an int consumes 4 bytes, while a double consumes
     * 8 bytes whose bits are then reinterpreted.
     */
    fun readValue(field: ClassDumpRecord.FieldRecord): ValueHolder {
        return when {
            field.type == PrimitiveType.REFERENCE_HPROF_TYPE -> {
                val value = when (idSize) {
                    1 -> readByte().toLong()
                    2 -> readShort().toLong()
                    4 -> readInt().toLong()
                    8 -> readLong()
                    else -> throw IllegalArgumentException(
                        "ID Length must be 1, 2, 4, or 8"
                    )
                }
                ValueHolder.ReferenceHolder(value)
            }
            // Any nonzero byte means true.
            field.type == booleanType -> ValueHolder.BooleanHolder(
                readByte() != 0.toByte()
            )
            field.type == charType -> ValueHolder.CharHolder(readCharValue())
            field.type == floatType -> ValueHolder.FloatHolder(
                Float.fromBits(readInt())
            )
            field.type == doubleType -> ValueHolder.DoubleHolder(
                Double.fromBits(readLong())
            )
            field.type == byteType -> ValueHolder.ByteHolder(readByte())
            field.type == shortType -> ValueHolder.ShortHolder(readShort())
            field.type == intType -> ValueHolder.IntHolder(readInt())
            field.type == longType -> ValueHolder.LongHolder(readLong())
            else -> error("Unknown type ${field.type}")
        }
    }

    private fun readByte() = record.fieldValues[position++]

    private fun readInt(): Int {
        // Delegates to the top-level big-endian decoder, then moves the cursor past the 4 bytes.
        return readInt(record.fieldValues, position).also { position += 4 }
    }

    private fun readShort(): Short {
        return readShort(record.fieldValues, position).also { position += 2 }
    }

    private fun readLong(): Long {
        return readLong(record.fieldValues, position).also { position += 8 }
    }

    private fun readCharValue(): Char {
        // Decodes the two bytes as one UTF-16 big-endian code unit.
        val chars = String(record.fieldValues, position, 2, Charsets.UTF_16BE)
        position += 2
        return chars[0]
    }

}
