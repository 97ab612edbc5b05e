package com.myscript.iink;

/**
 * Enumeration of export mime types.
 */
public enum MimeType
  {
  /** export is a plain text. */
  TEXT(0x01),

  /** export is HTML code. */
  HTML(0x02),

  /** export is MATHML code. */
  MATHML(0x04),

  /** export is LATEX code. */
  LATEX(0x08),

  /** export is GRAPHML formatted data. */
  GRAPHML(0x10),

  /** export is MUSICXML code. */
  MUSICXML(0x20),

  /** export is SVG image. */
  SVG(0x40),

  /** export is JIIX ink serialisation. */
  JIIX(0x80),

  /** export is JPEG image. */
  JPEG(0x100),

  /** export is PNG image. */
  PNG(0x200),

  /** export is GIF image. */
  GIF(0x400),

  /** export is PDF document. */
  PDF(0x800),

  /** export is DOCX document. */
  DOCX(0x1000),

  /** export is PPTX document. */
  PPTX(0x2000),

  /** export is OFFICE_CLIPBOARD format. */
  OFFICE_CLIPBOARD(0x4000),
  /**
   * Each value is a distinct single bit, so values can be OR-ed into a mask. For example, TEXT |
   * SVG is 0x41. A combined mask like that maps to no constant in forValue.
   */
  ;

  /** Possible exporter mime types flags. */
  MimeType(int mimeType)
    {
    this.mimeType = mimeType;
    }

  /**
   * Get the associated integer value.
   * @return an integer corresponding to this mime type
   */
  public int value() { return mimeType; }

  /**
   * Get the mime type name.
   * @return the name of this mime type
   */
  public String getName()
    {
    switch (this)
      {
      case TEXT:
        {
        return "Text File";
        }
      case HTML:
        {
        return "HTML Document";
        }
      case LATEX:
        {
        return "LaTeX";
        }
      case MATHML:
        {
        return "MathML";
        }
      case GRAPHML:
        {
        return "GraphML";
        }
      case MUSICXML:
        {
        return "MusicXML";
        }
      case PDF:
        {
        return "PDF Document";
        }
      case PNG:
        {
        return "PNG Image";
        }
      case JPEG:
        {
        return "JPEG Image";
        }
      case GIF:
        {
        return "GIF Image";
        }
      case SVG:
        {
        return "SVG Image";
        }
      case JIIX:
        {
        return "JSON iink Exchange Format";
        }
      case DOCX:
        {
        return "Microsoft Word Document";
        }
      case PPTX:
        {
        return "Microsoft Powerpoint Presentation";
        }
      case OFFICE_CLIPBOARD:
        {
        return "Microsoft Office Clipboard Format (Art::GVML ClipFormat)";
        }
      }
    // Reached only if a constant is added without a case above. The same holds for the other
    // switches in this enum.
    throw new AssertionError("Missing switch case");
    }

  /**
   * Get the MIME type.
   * @return the MIME type
   */
  public String getTypeName()
    {
    switch (this)
      {
      case TEXT:
        {
        return "text/plain";
        }
      case HTML:
        {
        return "text/html";
        }
      case MATHML:
        {
        return "application/mathml+xml";
        }
      case LATEX:
        {
        return "application/x-latex";
        }
      case GRAPHML:
        {
        return "application/graphml+xml";
        }
      case MUSICXML:
        {
        return "application/vnd.recordare.musicxml+xml";
        }
      case PDF:
        {
        return "application/pdf";
        }
      case PNG:
        {
        return "image/png";
        }
      case JPEG:
        {
        return "image/jpeg";
        }
      case GIF:
        {
        return "image/gif";
        }
      case SVG:
        {
        return "image/svg+xml";
        }
      case JIIX:
        {
        return "application/vnd.myscript.jiix";
        }
      case DOCX:
        {
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
      case PPTX:
        {
        return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        }
      case OFFICE_CLIPBOARD:
        {
        // Not a standard MIME string, but fromTypeName maps it back, so getTypeName round-trips
        // for every constant.
        return "Art::GVML ClipFormat";
        }
      }
    throw new AssertionError("Missing switch case");
    }

  /**
   * Get common extensions associated to the MIME type.
   * @return extensions associated to the MIME type separated by ','.
   */
  public String getFileExtensions()
    {
    switch (this)
      {
      case TEXT:
        {
        return ".txt";
        }
      case HTML:
        {
        return ".html";
        }
      case MATHML:
        {
        return ".mathml";
        }
      case LATEX:
        {
        return ".tex";
        }
      case GRAPHML:
        {
        return ".graphml";
        }
      case MUSICXML:
        {
        return ".xml";
        }
      case PDF:
        {
        return ".pdf";
        }
      case PNG:
        {
        return ".png";
        }
      case JPEG:
        {
        // The only entry with several extensions. Callers must split on ',' rather than treat the
        // string as one suffix.
        return ".jpeg,.jpg,.jpe";
        }
      case GIF:
        {
        return ".gif";
        }
      case SVG:
        {
        return ".svg";
        }
      case JIIX:
        {
        return ".jiix";
        }
      case DOCX:
        {
        return ".docx";
        }
      case PPTX:
        {
        return ".pptx";
        }
      case OFFICE_CLIPBOARD:
        {
        return ".gvml";
        }
      }
    throw new AssertionError("Missing switch case");
    }

  /**
   * Get the MIME type from its type name.
   * @param typeName the MIME type name in a string
   * @return the MIME type
   */
  public static MimeType fromTypeName(final String typeName)
    {
    // Matching is exact and case-sensitive, so "IMAGE/PNG" or "image/jpg" throw
    // IllegalArgumentException. A null typeName throws NullPointerException from the string
    // switch.
    switch (typeName)
      {
      case "text/plain":
        {
        return TEXT;
        }
      case "text/html":
        {
        return HTML;
        }
      case "application/mathml+xml":
        {
        return MATHML;
        }

      case "application/x-latex":
        {
        return LATEX;
        }

      case "application/graphml+xml":
        {
        return GRAPHML;
        }

      case "application/vnd.recordare.musicxml+xml":
        {
        return MUSICXML;
        }

      case "application/pdf":
        {
        return PDF;
        }

      case "image/png":
        {
        return PNG;
        }

      case "image/jpeg":
        {
        return JPEG;
        }

      case "image/gif":
        {
        return GIF;
        }

      case "image/svg+xml":
        {
        return SVG;
        }

      case "application/vnd.myscript.jiix":
        {
        return JIIX;
        }

      case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
        {
        return DOCX;
        }

      case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
        {
        return PPTX;
        }

      case "Art::GVML ClipFormat":
        {
        return OFFICE_CLIPBOARD;
        }

      default:
        throw new IllegalArgumentException("Unsupported mime type name: " + typeName);
      }
    }

  /**
   * Get the MIME type from its integer value.
   * @param value integer value of the MIME type
   * @return the MIME type, or null if no MIME type has this value
   */
  public static MimeType forValue(final int value)
    {
    // Linear search over all constants. A combined mask such as 0x41, or zero, returns null rather
    // than throwing.
    for (final MimeType s : MimeType.values())
      if (s.value() == value)
        return s;
    return null;
    }

  /**
   * Get if the current type is a textual mime type.
   *
   * @return true for TEXT, HTML, MATHML, LATEX, GRAPHML, MUSICXML, SVG or JIIX
   */
  public boolean isTextual()
    {
    // Relies on declaration order: every constant declared before JPEG counts as textual. A new
    // constant inserted above JPEG would become textual too.
    return ordinal() < JPEG.ordinal();
    }

  /**
   * Get if the current type is an image mime type.
   *
   * @return true for SVG, JPEG, PNG or GIF
   */
  public boolean isImage()
    {
    // SVG is the one type that is both textual and an image.
    return (this == SVG ||
            this == JPEG ||
            this == PNG ||
            this == GIF);
    }

  private final int mimeType;
  }
