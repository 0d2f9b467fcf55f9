package com.ixneren.readerapi.entity;

import com.ixneren.dbservice.aidl.LogItem;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The operation-log upload in protobuf wire format:
 * message Clientlog { repeated OperLog operLog = 1; }
 * message OperLog { string msg = 1; string did = 2; string pft = 3; string pfp = 4; }
 */
public final class ClientLog {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static void writeVarint(ByteArrayOutputStream out, int value) {
		while ((value & ~0x7F) != 0) {
			out.write((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write(value);
	}

	/** A length-delimited field (wire type 2); an unset field is left out. */
	private static void writeField(ByteArrayOutputStream out, int number, byte[] data) {
		if (data != null) {
			writeVarint(out, number << 3 | 2);
			writeVarint(out, data.length);
			out.write(data, 0, data.length);
		}
	}

	private static byte[] utf8(String s) {
		return s == null ? null : s.getBytes(UTF8);
	}

	public static final class Clientlog {
		private final List<OperLog> operLogs;

		private Clientlog(List<OperLog> operLogs) {
			this.operLogs = operLogs;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public byte[] toByteArray() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (OperLog log : operLogs) {
				writeField(out, 1, log.toByteArray());
			}
			return out.toByteArray();
		}

		public static final class Builder {
			private final List<OperLog> operLogs = new ArrayList<OperLog>();

			public Builder addOperLog(OperLog.Builder builder) {
				operLogs.add(builder.build());
				return this;
			}

			public Clientlog build() {
				return new Clientlog(new ArrayList<OperLog>(operLogs));
			}
		}

		public static final class OperLog {
			private final String msg, did, pft, pfp;

			private OperLog(Builder b) {
				msg = b.msg;
				did = b.did;
				pft = b.pft;
				pfp = b.pfp;
			}

			public static Builder newBuilder() {
				return new Builder();
			}

			public byte[] toByteArray() {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				writeField(out, 1, utf8(msg));
				writeField(out, 2, utf8(did));
				writeField(out, 3, utf8(pft));
				writeField(out, 4, utf8(pfp));
				return out.toByteArray();
			}

			public static final class Builder {
				private String msg, did, pft, pfp;

				/** Takes the queued log's fields. */
				public Builder initParse(LogItem log) {
					msg = log.getMsg();
					did = log.getDid();
					pft = log.getPft();
					pfp = log.getPfp();
					return this;
				}

				public OperLog build() {
					return new OperLog(this);
				}
			}
		}
	}
}
